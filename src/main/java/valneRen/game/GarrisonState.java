/*
 * Holds one shared byte choosing the garrison panel's layout mode.
 */
package valneRen.game;

/*
 * 驻军面板的布局方式（ArmyPage.layoutGarrison 设）
 */
public class GarrisonState {

	public static byte garrisonMode;
}
