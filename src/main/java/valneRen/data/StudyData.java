package valneRen.data;

/*
 * 玩家已有的科技 id（由 FiefData 读科技时写入）
 */
public class StudyData {

	public static byte[] techIds = new byte[0];
}
