/*
 * Holds one level and one value for the special item type as static fields; each readState call
 * overwrites both, reading the byte before the int.
 */
package valneRen.game.protocol;

import scriptAPI.baseAPI.BaseIO;

/*
 * 特类型的状态：等级与数值。道具更新、状态更新和类型补丁（GameNetHandler）中随特类型下发
 */
public class SpecialItemState {

	public static int level;
	public static int value;

	/* 类型补丁中特类型的附加内容：byte 等级，int 数值 */
	public static void readState(String s){
		level = BaseIO.readByte(s);
		value = BaseIO.readInt(s);
	}
}
