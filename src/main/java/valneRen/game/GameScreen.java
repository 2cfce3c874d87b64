package valneRen.game;

/*
 * 屏幕尺寸与当前窗口的状态：即 ScreenLayout（getState 关闭钮按了为 0）
 */
public class GameScreen extends ScreenLayout {
}
