package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.PageMain;
import valneRen.gameHD.GeneralPage;
import valneRen.gameHD.GeneralPages;

/*
 * 名将页（GeneralPage）的回应：0xE27A 名将表，0xE27B 招募，0xE27C 详情（请求 0x627A - 0x627C），
 * 0xE27D 一名名将的状态，0xE27E 名将表有变，0xE312 名将被招募的通告
 */
public class DetailPage {

	/* 0xE27A 名将表：byte 种类, short 页码, short 页数, short 名数, 每名 long id, UTF 名, short 头像, short 等级, byte 状态（0 可招募，1 已在麾下） */
	public static void onPacketE27A(String s){
		GeneralPage.type = BaseIO.readByte(s);
		GeneralPage.page = BaseIO.readShort(s);
		GeneralPage.pageCount = BaseIO.readShort(s);
		int n = BaseIO.readShort(s);
		GeneralPage.ids = new long[n];
		GeneralPage.names = new String[n];
		GeneralPage.icons = new short[n];
		GeneralPage.levels = new short[n];
		GeneralPage.states = new byte[n];
		for(int i = 0; i < n; i++){
			GeneralPage.ids[i] = BaseIO.readLong(s);
			GeneralPage.names[i] = BaseIO.readUTF(s);
			GeneralPage.icons[i] = BaseIO.readShort(s);
			GeneralPage.levels[i] = BaseIO.readShort(s);
			GeneralPage.states[i] = BaseIO.readByte(s);
		}
		DrawUtil.waiting = false;
		GeneralPage.layout();
	}

	/* 0xE27B 招募：byte 结果（0 为成功）, UTF 提示, long 名将 id；成功后该名将已在麾下 */
	public static void onPacketE27B(String s){
		byte result = BaseIO.readByte(s);
		String message = BaseIO.readUTF(s);
		long id = BaseIO.readLong(s);
		DrawUtil.waiting = false;
		if(message.length() > 0)
			DrawUtil.showTip(message);
		if(result == 0)
			setState(id, (byte) 1);
	}

	/* 0xE27C 详情：long 名将 id, UTF 文字 */
	public static void onPacketE27C(String s){
		BaseIO.readLong(s);
		GeneralPage.detail = BaseIO.readUTF(s);
	}

	/* 0xE27D 一名名将的状态：long id, byte 状态 */
	public static void onPacketE27D(String s){
		long id = BaseIO.readLong(s);
		setState(id, BaseIO.readByte(s));
	}

	/* 0xE27E 名将表有变：byte 种类；开着的是这一种时重新要当前页 */
	public static void onPacketE27E(String s){
		int type = BaseIO.readByte(s);
		if(type == GeneralPage.type && PageMain.getStatus() == GeneralPage.STATUS)
			GeneralPages.GeneralRequest.request(GeneralPage.page, type);
	}

	/* 0xE312 通告：UTF 文字 */
	public static void onPacketE312(String s){
		String text = BaseIO.readUTF(s);
		if(text.length() > 0)
			DrawUtil.showTip(text);
	}

	static void setState(long id, byte state){
		for(int i = 0; i < GeneralPage.ids.length; i++){
			if(GeneralPage.ids[i] == id)
				GeneralPage.states[i] = state;
		}
	}
}
