/*
 * Shows the troops stationed in fief fiefId, one row per troop type with its count. paint and run
 * read FiefData on every call, so they need no local copy. selected moves with the up and down
 * keys or a tap. sendTroops builds and sends the 0x1312 request. onResult then moves ArmyPage to
 * nextState once, and runMap handles target selection before returning to the list.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.SoldierData;

/*
 * 封地的部队面板（ArmyPage 的封地菜单 viewState 0 里画与运行）：封地 fiefId 的各兵种与数量，一行一种。
 * ownerType：0 自己的封地，1 盟友的封地（驱逐走联盟的请求）。mode：0 列表，2 选目标地图（viewState 13）。
 * 出兵 0x1312 / 0x8312（结果由 ArmyFlags 读，回到 nextState），召回走编组的撤回（CardGroupUtil.recall）
 */
public class TroopPage {

	public static long fiefId = -1L;
	public static int mode;
	public static byte ownerType;
	/* 出兵或召回的结果到达后 ArmyPage 转到的 viewState（-1 不转） */
	public static int nextState = -1;

	static int selected;

	public static void open(int m){
		mode = m;
		selected = 0;
		nextState = -1;
		// ownerType is recomputed on each open, so it follows the current fiefId.
		ownerType = (byte) (FiefData.isOwnFief(fiefId) ? 0 : 1);
		ScreenLayout.needRefresh = true;
	}

	/* 出兵：byte 方式, byte 个数, 每个 long 部队, long 目标, byte 阵型, byte 速度, byte 返回, long 附带 */
	public static void sendTroops(int kind, long[] ids, long target, byte formation, byte speed, byte back, long extra){
		// Every field is written to the data stream named reqSendTroops. The troop count is
		// written as a single byte.
		BaseIO.openDos("reqSendTroops");
		BaseIO.writeByte("reqSendTroops", kind);
		BaseIO.writeByte("reqSendTroops", ids.length);
		for(int i = 0; i < ids.length; i++)
			BaseIO.writeLong("reqSendTroops", ids[i]);
		BaseIO.writeLong("reqSendTroops", target);
		BaseIO.writeByte("reqSendTroops", formation);
		BaseIO.writeByte("reqSendTroops", speed);
		BaseIO.writeByte("reqSendTroops", back);
		BaseIO.writeLong("reqSendTroops", extra);
		// The bytes are taken out before the stream is closed.
		byte[] data = BaseIO.dos2DataArray("reqSendTroops");
		BaseIO.closeDos("reqSendTroops");
		NetSender.send((short) 0x1312, data);
	}

	public static void recallTroops(int kind, long[] ids, boolean all){
		CardGroupUtil.recall(kind, ids, all);
	}

	/* 出兵或召回的结果到了 */
	static void onResult(){
		// nextState is reset after use, so a second result does not switch the view again.
		if(nextState >= 0){
			ArmyPage.viewState = nextState;
			nextState = -1;
		}
	}

	static int rowHeight(){
		return BasePaint.getFontHeight() + 10;
	}

	public static void paint(){
		int f = FiefData.indexOf(fiefId);
		ScreenLayout.drawHeaderText(f >= 0 ? FiefData.names[f] : "");
		short[] fr = ScreenLayout.frame;
		int x = fr[0] + 5, y = fr[4] + 5, w = fr[2] - 10, h = fr[5] - 10;
		ScreenLayout.drawBox(x, y, w, h);
		// Without troop data for the fief, only the header and the empty box are drawn.
		if(f < 0 || f >= FiefData.troopTypes.length || FiefData.troopTypes[f] == null)
			return;
		int rh = rowHeight();
		// Rows stop before overflowing the box. With h 200 and a row height of 30, rows 0 to 5
		// fit, and row 6 would need 210.
		for(int i = 0; i < FiefData.troopTypes[f].length && (i + 1) * rh <= h; i++){
			int ry = y + 5 + i * rh;
			if(i == selected)
				BasePaint.fillAlphaRect(0xC8A25A, 40, x + 2, ry - 2, w - 4, rh - 2);
			BasePaint.setColor(ScreenLayout.colors[i == selected ? 0 : 2]);
			// A type with no matching count shows 0.
			int count = i < FiefData.troopCounts[f].length ? FiefData.troopCounts[f][i] : 0;
			BasePaint.drawString(SoldierData.name(FiefData.troopTypes[f][i]) + "  " + count, x + 10, ry + 3, 0);
		}
	}

	/* 关闭为 0，返回键为 -100，开着为 -1 */
	public static int run(){
		// The back key is checked first and its input cleared, so it is not handled again by the
		// page that regains control.
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			BaseInput.clearState();
			return -100;
		}
		if(ScreenLayout.getState() == 0)
			return 0;
		int f = FiefData.indexOf(fiefId);
		int n = f < 0 || f >= FiefData.troopTypes.length || FiefData.troopTypes[f] == null ? 0 : FiefData.troopTypes[f].length;
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP))
			selected = Math.max(0, selected - 1);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN))
			selected = Math.min(Math.max(0, n - 1), selected + 1);
		short[] fr = ScreenLayout.frame;
		int rh = rowHeight();
		for(int i = 0; i < n; i++){
			// The hit area starts at fr[4] plus 10 plus i times the row height. This matches
			// paint's row position, which is the box top plus 5 plus a further 5.
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, fr[0] + 5, fr[4] + 10 + i * rh, fr[2] - 10, rh)){
				selected = i;
				BaseInput.clearState();
			}
		}
		return -1;
	}

	/* 选目标的地图（mode 2）：关掉后为 0，回到列表 */
	public static int runMap(){
		if(MapPage.update() == 0){
			// Resetting mode to 0 returns the panel to the list once the map closes.
			mode = 0;
			return 0;
		}
		return -1;
	}
}
