/*
 * Ties the life list, its loading area and LifeListHandler together. init binds the views, and
 * refresh shows loading and requests deals through PlazaLoader. The handler then fills deals and
 * the list, and a row tap opens the matching deal.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.DealDetailActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.PlazaContentBean;

import java.util.List;

/**
 * 生活圈的"生活"页：优惠列表，点一行打开优惠详情
 */
public class LifePage extends BaseActivityHelper implements AdapterView.OnItemClickListener {
    ListView dealList;
    List<PlazaContentBean> deals;
    private final LifeListHandler handler = new LifeListHandler(this);

    /**
     * Call this before refresh; it finds the list and the loading area under root and sets both
     * listeners.
     */
    public void init(Context context, ViewGroup root) {
        super.init(context);
        dealList = (ListView) root.findViewById(R.id.life_listview);
        dealList.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) root.findViewById(R.id.load_layout);
        loadingBar = (ProgressBar) root.findViewById(R.id.load_pb);
        statusText = (TextView) root.findViewById(R.id.load_tv);
        // The loading area also serves as a retry button after an error.
        emptyLayout.setOnClickListener(this);
    }

    public void refresh() {
        showLoadingView();
        new PlazaLoader(context).loadList(handler);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; after that, a tap on the loading area reloads the list.
        super.onClick(v);
        if (v.getId() == R.id.load_layout) {
            refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        // The position indexes deals directly, which holds because the handler builds one row per
        // deal in the same order.
        intent.putExtra("dealId", deals.get(position).getId());
        activity.startActivity(intent);
        animateEnter();
    }
}
