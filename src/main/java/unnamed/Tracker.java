package unnamed;

/**
 * 生活圈的统计助手。CommunityPage只声明了这一类型的字段，从不创建也不调用，故没有成员。
 */
class Tracker {
}
