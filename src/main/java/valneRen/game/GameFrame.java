/*
 * Thin static wrappers that expose ScreenLayout's halo sprite lookup and panel state under
 * page-facing names.
 */
package valneRen.game;

/*
 * 页面的标准窗口（即 ScreenLayout）加上光环精灵和面板状态
 */
public class GameFrame extends ScreenLayout {

	/* 光环的底层精灵，没有为 -1 */
	public static int haloSpriteId(int haloId){
		return getHaloSprite(haloId);
	}

	/* 面板开着为 1，关闭钮按了为 0 */
	public static int isPanelOpen(){
		return getState();
	}
}
