package valneRen.gameHD;

import valneRen.gameHD.ArenaPages.ArenaPageUtil;

/*
 * 表单：一个名字下的滚动视图和它的按钮组（都由 ArenaPageUtil 建）
 */
public class FormManager {

	public static final FormManager instance = new FormManager();

	/* 视图的拖动与上下键 */
	public void updateForm(String key) { ArenaPageUtil.updateScroll(key); }

	/* 视图的 {x, y, 宽, 高, 内容宽, 纵向滚动, 横向滚动, 内容高} */
	public short[] getFormParams(String key) { return ArenaPageUtil.getData(key); }

	/* 这一帧点中的按钮编号，没有为 -1 */
	public int getFormEvent(String key) { return ArenaPageUtil.poll(key); }
}
