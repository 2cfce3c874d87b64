/*
 * Plain holder; readSync overwrites all three fields on each role sync.
 */
package valneRen.data;

/*
 * 帐号资料（由 PlayerData3.readSync 写入）
 */
public class UserProfile {

	public static String account = "";
	public static String phone = "";
	public static boolean realNameVerified;
}
