package valneRen.game;

/*
 * 指引的标记：animActive 为伴游页在播放指引动画（BanyouScreen 开始播放时置上）
 */
public class TutorialFlags {

	public static boolean animActive;
}
