package valneRen.game;

/*
 * 页面的标准窗口：即 ScreenLayout 的窗口（frameRect、buttonY ...）
 */
public class PageFrame extends ScreenLayout {
}
