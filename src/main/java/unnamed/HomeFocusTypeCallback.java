/*
 * Handles a type menu pick on the focus page by resetting its state before loading.
 */
package unnamed;

/**
 * 类型菜单选中：换成该类型并加载第1页(列表与宫格可能要换适配器)
 */
class HomeFocusTypeCallback implements DropdownPopup.OnMenuSelectListener {
    final HomeFocusPage owner;

    HomeFocusTypeCallback(HomeFocusPage owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(int pos) {
        owner.currentTab = pos;
        owner.currentPage = "1";
        // Set before switchTabAndLoad, which runs last, so that call can see the flag.
        owner.needNewAdapter = true;
        owner.switchTabAndLoad(pos);
    }
}
