package valneRen.game;

/*
 * 滚动视图。设置页面只引入了这个类，滚动区由 ArenaPages.ArenaPageUtil 的滚动视图负责
 */
public class ScrollView {
}
