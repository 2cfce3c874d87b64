/* Stand-in for the game's server: answers each request command with the reply command and body layout the client's reader expects. */
package valneRen.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valneRen.stub.GameServer.In;
import valneRen.stub.GameServer.Out;
import valneRen.stub.GameServer.Session;
import valneRen.stub.GameState.Fief;
import valneRen.stub.GameState.Fight;
import valneRen.stub.GameState.General;
import valneRen.stub.GameState.Player;
import valneRen.stub.GameState.Slot;

/*
 * 请求 -> 回应。answer 按请求的命令号读请求的数据（与发出它的代码写入的顺序相同），改 GameState，
 * 再按读这个回应的代码（PacketHandler.handlePacket 分派到的 X.onPacketXXXX）的顺序写回应。
 * 回应号一般是请求号加 0x7000（0x1xxx -> 0x8xxx，0x3xxx -> 0xAxxx）或或上 0x8000（0x6xxx -> 0xExxx）。
 * 专门处理的请求按页面分在 world、pages、hd、fief 里；其余的：将领操作（GeneralExtend.readResult 的回应）按将领与道具作答，
 * 回应只读 byte 结果与 UTF 提示（RESULT_ONLY）时答成功；都不是时不答。
 * 返回 true 时状态有变，GameServer 随即再推一个状态同步
 */
class GameReplies {

	/* 只读 byte 结果（0 成功）与 UTF 提示的回应 */
	static final int[] RESULT_ONLY = {0x8003, 0x8010, 0x8012, 0x8014, 0x8103, 0x8190, 0x8192, 0x814B, 0x814D, 0x8172, 0xE281, 0x8229, 0x830B, 0x830D,
			0x831B, 0x830F, 0x8306, 0x8124, 0x8126, 0x8122, 0x8400, 0x8318, 0x8314, 0x8320, 0x8322, 0x8324, 0x8326, 0x832B, 0x832D, 0x8330, 0x8332,
			0x8334, 0x8346, 0x8342, 0x8344, 0x8540, 0x9003, 0x8542, 0x8522, 0x8526, 0x8528, 0x8524, 0x8550, 0x8552, 0x8560, 0x8310, 0x8512, 0x8562,
			0x8510, 0x852D, 0x852B, 0x8570, 0x8572, 0x8574, 0x8576, 0x831C, 0x8336, 0x8335, 0x8430, 0x8432, 0x842C, 0x8424, 0x840E, 0x8404, 0x840C,
			0x840A, 0x8408, 0x8410, 0x8416, 0x841A, 0x8412, 0x8414, 0x841C, 0x8418, 0x9002, 0x9001, 0x8422, 0x8426, 0x842A, 0x8428, 0x843A, 0x8436,
			0x8438, 0x8434, 0x843C, 0x843E, 0x843F, 0x8452, 0x8454, 0x8455, 0x8456, 0x842E, 0x8440, 0x8442, 0x8446, 0x8448, 0x844B, 0x844D, 0x844F,
			0x8450, 0x842F, 0x842D, 0x8800, 0x8802, 0x8804, 0x8806, 0x8808, 0x880D, 0x8904, 0x8914, 0x8184, 0x893A, 0x893B, 0x893C, 0x893D, 0x893E,
			0x8007, 0xE002, 0xE003, 0xE004, 0xE005, 0xE007, 0xE008, 0xE009, 0xE00A, 0xE00B, 0xE00C, 0xE012, 0xE014, 0xE016, 0xE018, 0xE208, 0x8025,
			0xE200, 0xE204, 0xE202, 0xE206, 0xE268, 0xE262, 0xE273, 0xE274, 0xE275, 0xE276, 0xE277, 0xE282, 0xE286, 0xE320, 0xE321,
			0xE322, 0xE323, 0xE324, 0xE325, 0xE326, 0xE360, 0xE361, 0xE362, 0xE351, 0xE366, 0xE368, 0xE367, 0xE28A, 0xE332, 0xE350,
			0xA110, 0xA129, 0xA130, 0xA131, 0xA144, 0xA252, 0xA271, 0xA273, 0xA940, 0xA941};

	/* 将领操作（GeneralExtend.readResult）：成功时将领块后跟道具数量块的回应；其余跟资源块 */
	static final int[] GENERAL_ITEM = {0x8216, 0x8218, 0x821D, 0x822A, 0x821B};
	static final int[] GENERAL_MONEY = {0x8214, 0x821F, 0x8220, 0x8222, 0x8223, 0x8224, 0x8225, 0x8226, 0x8228, 0x824C, 0x8250, 0x8252, 0x8254,
			0x8260, 0x8262, 0x8270, 0x8272, 0x8274, 0x8276, 0x8278};

	static final String CLOSED = "本机服务器没有开放这个功能";
	/* 一天的俸禄（0x314B）：黄金、白银 */
	static final long SALARY_GOLD = 20, SALARY_SILVER = 100;
	/* 帅府的衙门（AchievePage 的第六个页签）：类型 1..6 依次为主（府邸）、战、技（吏部任务 REQ_LIBUTASK_INFO）、特（兵部 REQ_BINGBU_INFO）、
	 * 统、观类型；各衙门的说明，战、特、统、观类型的各行 {文字, 数值, 要求的等级} */
	static final String[] OFFICES = {"府邸", "工部", "吏部", "兵部", "户部", "礼部"};
	static final String[] OFFICE_INFO = {"任命主官，发俸禄，招募候选的武将", "督造城池与建筑", "派武将做吏部任务", "征募与操练兵马", "掌管钱粮赋税", "掌管礼仪与声望"};
	static final Object[][][] OFFICE_ROWS = {{}, {{"建造加速 %", 5, 1}, {"建筑队列 +", 1, 5}}, {}, {{"征兵加速 %", 5, 1}, {"伤兵恢复 %", 10, 3}},
			{{"税收 %", 5, 1}, {"粮食产量 %", 5, 3}}, {{"声望 +", 5, 1}, {"称号加成 +", 1, 5}}};
	/* 府邸：每一黄金抵的俸禄，黄金刷新候选的价钱；候选武将的名字 */
	static final int OFFICE_GOLD_RATE = 100, OFFICE_REFRESH_GOLD = 10;
	static final String[] CANDIDATES = {"徐元直", "庞士元", "马幼常", "蒋公琰", "费文伟", "董幼宰"};

	static final String OK = "操作成功";

	static boolean in(int[] a, int v){
		for(int x : a)
			if(x == v)
				return true;
		return false;
	}

	static boolean answer(Session c, int cmd, In in){
		if(cmd == 0x0001)
			return login(c, in);
		Player p = c.player;
		if(p == null){
			// 未登录：账号异常
			c.send(0xFFFF, new Out());
			return false;
		}
		p.tick();
		Out o = new Out();
		Boolean done = world(c, p, cmd, in, o);
		if(done == null)
			done = pages(c, p, cmd, in, o);
		if(done == null)
			done = hd(c, p, cmd, in, o);
		if(done == null)
			done = fief(c, p, cmd, in, o);
		if(done != null)
			return done;
		int g = reply(cmd);
		if(g == 0xE311){
			// 基础配置表（GameNetHandler.readGameTables 的顺序）：帅府的六个衙门（类型 1..6，依次为主、战、技、特、统、观类型）与其各行，
			// 吏部任务的书库、品级与状态的名字；其余各表为空
			o.b(0).s(0).b(0).b(0).b(0).b(0).b(OFFICES.length);
			for(int i = 0; i < OFFICES.length; i++){
				o.s(i + 1).u(OFFICES[i]).u(OFFICE_INFO[i]).b(0).b(OFFICE_ROWS[i].length);
				for(int k = 0; k < OFFICE_ROWS[i].length; k++)
					o.b(i + 1).b(0).b(k + 1).s((Integer) OFFICE_ROWS[i][k][1]).s(0).s((Integer) OFFICE_ROWS[i][k][2]).u((String) OFFICE_ROWS[i][k][0]);
			}
			o.b(0).b(0).s(0).s(0).s(2).s(1).u("兵书整理").b(1).s(2).u("典籍校勘").b(1).b(0).b(0).b(1).b(1).u("普通").b(1).b(0).u("待派").b(0);
			o.b(0).b(0).b(0).b(0).b(0).b(0).u("吏部任务：派武将去做，做完得奖励；刷新换一批任务").b(0);
			c.send(g, o.i(0).s(0).i(0).s(0).i(0).i(0).i(0).i(0).b(0));
			return false;
		}
		if(in(GENERAL_ITEM, g) || in(GENERAL_MONEY, g)){
			// 将领操作：long 将领在前；对将领用道具时再跟 short 道具, int 数量
			long id = in.l();
			int code = in.s();
			int n = in.i();
			return in(GENERAL_ITEM, g) ? generalItem(c, p, cmd, id, code, n) : generalMoney(c, p, g, id);
		}
		if(in(RESULT_ONLY, g)){
			c.send(g, o.r(0, OK));
			return true;
		}
		return false;
	}

	/* 城池、将领、道具、聊天、战况与部队：不是这里的请求时为 null */
	static Boolean world(Session c, Player p, int cmd, In in, Out o){
		switch(cmd){
		// ---------------- 城池与世界地图 ----------------
		case 0x1150: {
			// CityPage.request：byte 种类, long 城池（一级菜单的内政送封地编号：答封地所在的城，记在封地编号下）, UTF 城名 -> CountryScreen.onPacket8150：byte 结果, 一座城
			in.b();
			long id = in.l();
			String name = in.u();
			Object[] city = GameState.cityById(id);
			for(Fief f : p.fiefs)
				if(city == null && f.id == id)
					city = GameState.cityById(f.city);
			if(city == null && (city = GameState.cityByName(name)) != null)
				id = (Integer) city[0];
			if(city == null)
				c.send(0x8150, o.b(1));
			else
				c.send(0x8150, GameState.city(o.b(0), city, id));
			return false;
		}
		case 0x1152: {
			// CountryScreen：short x, short y -> 0x8152：byte 世界模式, short 城数, 各城（以 (x, y) 为中心 20 格内）
			int x = in.s(), y = in.s();
			int n = 0;
			Out cities = new Out();
			for(Object[] ct : GameState.CITIES){
				if(Math.abs((Integer) ct[2] - x) <= 20 && Math.abs((Integer) ct[3] - y) <= 20){
					GameState.city(cities, ct);
					n++;
				}
			}
			c.send(0x8152, raw(o.b(0).s(n), cities));
			return false;
		}
		// ---------------- 将领 ----------------
		case 0x1140: {
			// CityTask.open：byte 组 -> 0x8140：byte 组, short 数量, 每名 long id 与完整将领
			int g = in.b() == 1 ? 1 : 0;
			c.send(0x8140, GameState.generals(o.b(g), p, g));
			return false;
		}
		case 0x1142: {
			// CityTask.sendRequest：long 将领（0 为全部）, byte 种类, int 数值, byte 付费方式 -> 0x8142：结果, 提示, 成功时资源
			long id = in.l();
			in.b();
			int value = Math.max(1, in.i());
			boolean goldPay = in.b() == 1;
			long cost = value * (goldPay ? 2L : 100L);
			if(goldPay ? p.gold < cost : p.copper < cost){
				c.send(0x8142, o.r(1, goldPay ? "黄金不足" : "铜钱不足"));
				return false;
			}
			if(goldPay)
				p.gold -= cost;
			else
				p.copper -= cost;
			for(General g : p.generals.get(0))
				if(id == 0 || g.id == id)
					g.loyalty = Math.min(100, g.loyalty + value);
			c.send(0x8142, GameState.money(o.r(0, "忠诚提升了"), p));
			return true;
		}
		case 0x1160: {
			// GeneralView：byte 组, long id -> CityTask.onPacket8160：byte 组, long id, 完整将领
			int g = in.b() == 1 ? 1 : 0;
			General x = p.general(in.l());
			if(x != null)
				c.send(0x8160, GameState.general(o.b(g).l(x.id), x, p));
			return false;
		}
		case 0x122A:
			// CityTask.sendAddState：long 将领, short 道具, short 数量
			return generalItem(c, p, cmd, in.l(), in.s(), in.s());
		case 0x1215: {
			// SiegeInfo：long 城池, byte 1 -> 0x8215：byte 0, byte 组, 将领表（驻在那里的俘虏）
			in.l();
			c.send(0x8215, GameState.generals(o.b(0).b(1), p, 1));
			return false;
		}
		case 0x627A: {
			// GeneralPages.request：short 页码, byte 种类 -> DetailPage.onPacketE27A：byte 种类, short 页码, short 页数, short 名数, 每名……
			int page = in.s(), type = in.b();
			String[] famous = {"诸葛孔明", "司马仲达", "周公瑾", "吕奉先", "曹孟德", "孙仲谋"};
			o.b(type).s(page).s(1).s(famous.length);
			for(int i = 0; i < famous.length; i++)
				o.l(900 + i).u(famous[i]).s(20 + i).s(30 + i * 5).b(p.famous.contains(900L + i) ? 1 : 0);
			c.send(0xE27A, o);
			return false;
		}
		case 0x627B: {
			// 招募名将：long id -> 0xE27B：结果, 提示, long id
			long id = in.l();
			if(p.famous.contains(id)){
				c.send(0xE27B, o.r(1, "已在麾下").l(id));
				return false;
			}
			if(p.gold < 100){
				c.send(0xE27B, o.r(1, "黄金不足").l(id));
				return false;
			}
			p.gold -= 100;
			p.famous.add(id);
			p.generals.get(0).add(new General("名将" + (id - 899), 30, (int) (id - 880), p.fiefs.get(0).id));
			c.send(0xE27B, o.r(0, "招募成功").l(id));
			return true;
		}
		case 0x627C:
			// 名将详情：long id -> 0xE27C：long id, UTF 文字
			c.send(0xE27C, o.l(in.l()).u("名震一方的将领，招募需要 100 黄金。"));
			return false;
		// ---------------- 道具 ----------------
		case 0x1146: {
			// 道具表（FiefArmyPanel.initList）：byte 0 -> ItemText.onPacket8146
			o.s(GameState.ITEMS.length);
			for(Object[] i : GameState.ITEMS)
				o.s((Integer) i[0]).b((Integer) i[1]).b(0).s((Integer) i[0]).u((String) i[2]).u((String) i[3]).u("效果：").u((String) i[4]).u("").s(0).s(0).b(0);
			o.s(GameState.ITEMS.length);
			for(Object[] i : GameState.ITEMS)
				o.s((Integer) i[0]);
			c.send(0x8146, o);
			c.send(0x8104, GameState.bag(new Out(), p));
			return false;
		}
		case 0x1920: {
			// DialogBox：int 角色, short 道具, byte 方式, short 数量 -> 0x8920：byte 结果
			in.i();
			int code = in.s();
			in.b();
			boolean ok = p.use(code, Math.max(1, in.s()));
			c.send(0x8920, o.b(ok ? 0 : 1));
			if(ok)
				c.send(0x8104, GameState.bag(new Out(), p));
			return ok;
		}
		case 0x1922: {
			// 打开材料包：short 道具, short 数量 -> 0x8922：byte 结果；得到铜钱与粮食
			int code = in.s(), n = Math.max(1, in.s());
			boolean ok = p.use(code, n);
			if(ok){
				p.copper += 1000L * n;
				p.food += 1000L * n;
				c.send(0x8104, GameState.bag(new Out(), p));
			}
			c.send(0x8922, o.b(ok ? 0 : 1));
			return ok;
		}
		case 0x1924: {
			// 称号列表 -> 0x8924：short 条数，每条 int id、UTF 名称、byte 状态（1 正在使用）
			o.s(p.titles.length);
			for(Object[] t : p.titles)
				o.i((Integer) t[0]).u((String) t[1]).b(t[0].equals(p.title) ? 1 : 0);
			c.send(0x8924, o);
			return false;
		}
		case 0x1926: {
			// 换称号：int id -> 0x8926：byte 结果, int id
			int id = in.i();
			boolean ok = false;
			for(Object[] t : p.titles)
				ok |= t[0].equals(id);
			if(ok)
				p.title = id;
			c.send(0x8926, o.b(ok ? 0 : 1).i(p.title));
			return ok;
		}
		// ---------------- 聊天、消息、邮件设置 ----------------
		case 0x1170: {
			// ChatPage.select：byte 频道 -> BoardPage.onPacket8170：byte 频道, short 条数, 每条 long id, UTF 发送者, UTF 内容, long 时间
			int ch = in.b();
			Out list = new Out();
			int n = 0;
			for(Object[] m : GameState.chat){
				if(m[0].equals(ch) && (m[5] == null || m[2].equals(p.name) || m[5].equals(p.name))){
					list.l((Long) m[1]).u((String) m[2]).u((String) m[3]).l((Long) m[4]);
					n++;
				}
			}
			c.send(0x8170, raw(o.b(ch).s(n), list));
			return false;
		}
		case 0x1172: {
			// ChatPage.send：byte 频道, UTF 对象, UTF 内容 -> 0x8172 结果；公共频道所有人收到 0x8174，私聊（频道 2）只有双方；
			// 私聊本机的另一个角色（GameState.FRIEND）时它回一句
			int ch = in.b();
			String name = in.u();
			Player to = null;
			for(Player y : GameState.players.values())
				if(ch == 2 && y.name.equals(name))
					to = y;
			String text = in.u();
			if(text.length() == 0 || ch == 2 && to == null){
				c.send(0x8172, o.r(1, text.length() == 0 ? "不能发送空消息" : "没有这个角色"));
				return false;
			}
			c.send(0x8172, o.r(0, ""));
			say(ch, p, to, text);
			if(to != null && to.account.equals(GameState.FRIEND))
				say(ch, to, p, "收到：" + text);
			return false;
		}
		case 0x6278: {
			// 好友：byte 0 -> FriendPage.onPacketE278：short 条数, 每条 long id, UTF 名, byte 在线
			int n = 0;
			Out list = new Out();
			for(Player x : GameState.players.values()){
				if(x != p){
					list.l(x.roleId).u(x.name).b(online(x) ? 1 : 0);
					n++;
				}
			}
			c.send(0xE278, raw(o.s(n), list));
			return false;
		}
		case 0x627F: {
			// TextLookup.open：byte 0 -> 0xE27F：short 条数，每条 long 编号, UTF 标题, UTF 正文
			o.s(p.entryTexts.size());
			for(Map.Entry<Long, String[]> e : p.entryTexts.entrySet())
				o.l(e.getKey()).u(e.getValue()[0]).u(e.getValue()[1]);
			c.send(0xE27F, o);
			return false;
		}
		case 0x6289: {
			// MailSet.sendMailSet：byte 操作（1 设置：byte 状态, byte 分组）-> MailSet.readMailSet
			int op = in.b();
			if(op == 1){
				p.mailState = in.b();
				p.mailGroup = in.b();
			}
			c.send(0xE289, o.b(0).u(op == 1 ? "设置已保存" : "").b(p.mailLevel).b(p.mailVip).u(p.name).b(p.mailState).b(p.mailGroup));
			return op == 1;
		}
		// ---------------- 战况与托管 ----------------
		case 0x1112: {
			// BattleStats.request：byte 托管方式 -> 0x8112：byte 方式, byte 进度, UTF 文字；随后 0x8113
			p.autoMode = in.b();
			c.send(0x8112, o.b(p.autoMode).b(100).u(p.autoMode == 0 ? "托管已停止" : "托管中"));
			c.send(0x8113, new Out());
			return true;
		}
		case 0x6300: {
			// 帅府的六个衙门（AchievePage.init 的 ReqInternalInfo）：空 -> 0xE300：byte 码, UTF 文字, byte 条数, 每条 byte 类型, UTF 名,
			// byte 初始数, byte 等级, long 在任将领（0 空缺）, byte 可升级, int 剩余秒, int 数量；short 经验。类型 1..6 即配置表（0x6311）里的前六个类型
			o.r(0, "").b(OFFICES.length);
			for(int i = 0; i < OFFICES.length; i++)
				o.b(i + 1).u(OFFICES[i]).b(0).b(p.offices[i]).l(p.officeHolders[i]).b(0).i(0).i(p.offices[i] > 0 ? p.level : 0);
			c.send(0xE300, o.s(0));
			return false;
		}
		case 0x6301:
			// 府邸（ReqOfficeBaseInfo）：空 -> 0xE301（GameNetHandler.readStateSync）：byte 码, UTF；物品块, 武将块, 府邸状态块, byte 队列数
			c.send(0xE301, officeState(officers(officeItems(o.r(0, ""), p), p), p).b(0));
			return false;
		case 0x6303: {
			// 刷新候选（ReqOfficeListRefresh）：byte 付费方式（0 道具，本机要 0 个；1 黄金）-> 0xE303（readRecordSync）：byte 码, UTF；
			// 码 0 时物品块, 府邸状态块, 道具数量块
			boolean gold = in.b() == 1;
			if(gold && p.gold < OFFICE_REFRESH_GOLD){
				c.send(0xE303, o.r(1, "黄金不足"));
				return false;
			}
			if(gold)
				p.gold -= OFFICE_REFRESH_GOLD;
			p.candidates.clear();
			c.send(0xE303, GameState.bag(officeState(officeItems(o.r(0, "候选已刷新"), p), p), p));
			return gold;
		}
		case 0x6305:
			return officeControl(c, p, in, o);
		case 0x6306:
			// 武将列表（ReqOfficerList）：空 -> 0xE306（readLocalSync）：byte 码, UTF；武将块
			c.send(0xE306, officers(o.r(0, ""), p));
			return false;
		case 0x6320:
		case 0x6350:
		case 0x6360:
		case 0x6366:
			// 打开战、特（兵部 REQ_BINGBU_INFO）、统、观类型的页：short 类型（兵部为空）-> byte 结果, UTF 提示；
			// 提示空着：页面按配置表与衙门表画出，不弹提示框
			c.send(reply(cmd), o.r(0, ""));
			return false;
		case 0x6340:
		case 0x6341: {
			// 吏部任务（REQ_LIBUTASK_INFO）与刷新（Req_libutaskList）：空 -> 0xE340 / 0xE341（BattleSkillPage.readPage）：byte 码, UTF；
			// byte 任务数，每个 int id, short 书库, byte 状态, byte 品级, int 剩余秒, byte 武将数。刷新换一批
			if(cmd == 0x6341)
				p.libRefreshes++;
			o.r(0, cmd == 0x6341 ? "任务已刷新" : "").b(2);
			for(int k = 0; k < 2; k++)
				o.i(p.libRefreshes * 2 + k + 1).s((p.libRefreshes + k) % 2 + 1).b(0).b(1).i(0).b(0);
			c.send(reply(cmd), o);
			return false;
		}
		case 0x6313: {
			// 战报一页：byte 类别, short 页码 -> 0xE313：byte 类别，short 页码，short 页数，byte 条数，每条 long id、UTF 标题、UTF 概要
			int k = in.b(), page = in.s();
			o.b(k).s(page).s(1).b(p.arenaRecords.size());
			for(int i = 0; i < p.arenaRecords.size(); i++)
				o.l(7000 + i).u("战报 " + (i + 1)).u(p.arenaRecords.get(i));
			c.send(0xE313, o);
			return false;
		}
		case 0x6314: {
			// 战报详情：long id -> 0xE314：long id，UTF 正文
			long id = in.l();
			int i = (int) (id - 7000);
			c.send(0xE314, o.l(id).u(i >= 0 && i < p.arenaRecords.size() ? p.arenaRecords.get(i) : ""));
			return false;
		}
		// ---------------- 部队 ----------------
		case 0x1300:
		case 0x1302: {
			// ArmyFlags：long 城, UTF 城名, short 页 -> 0x8300（byte 0 在前）/ 0x8302：部队 / 驻军的一页
			long city = in.l();
			in.u();
			int page = in.s();
			if(cmd == 0x1300)
				o.b(0);
			Fief f = p.fiefs.get(0);
			Object[] ct = GameState.cityById(city);
			o.l(city).u(ct == null ? "" : (String) ct[1]).s(page).s(1).i((int) p.population()).i(20000).i(0);
			List<General> gs = p.generals.get(0);
			o.s(gs.size());
			for(General g : gs)
				o.l(g.id).u(g.name).b(g.level).u(f.name);
			c.send(cmd + 0x7000, o);
			return false;
		}
		case 0x1340: {
			// ArmyPanel.requestArmies -> ArmyFlags.onPacket8340：byte 状态, short 部队数, 每支 UTF 名, byte 等级, int 兵数, int 上限, int 加成
			List<General> gs = p.generals.get(0);
			o.b(0).s(gs.size());
			for(General g : gs)
				o.u(g.name).b(g.level).i(g.soldiers).i(g.level * 50).i(0);
			c.send(0x8340, o);
			return false;
		}
		case 0x1312: {
			// TroopPage.sendTroops：byte 种类, byte 个数, 每个 long 将领, long 目标, byte 阵形, byte 速度, byte 返回, long 其他 -> 0x8312：结果, 提示, long 行军
			// 出发的部队记进军情（Player.actions）
			in.b();
			long[] gs = new long[in.b()];
			for(int i = 0; i < gs.length; i++)
				gs[i] = in.l();
			if(gs.length > 0)
				p.send(gs, in.l());
			c.send(0x8312, o.r(gs.length == 0 ? 1 : 0, gs.length == 0 ? "请选择将领" : "部队已出发").l(gs.length == 0 ? -1L : (Long) p.actions.get(p.actions.size() - 1)[0]));
			return gs.length > 0;
		}
		case 0x1500: {
			// CardGroupUtil：byte 页签, long 编组, long 封地, int x, int y -> 0x8500：long 编组, long 封地, short 成员数, 每个 long 编号
			in.b();
			long group = in.l(), fief = in.l();
			List<General> gs = p.generals.get(0);
			o.l(group).l(fief).s(gs.size());
			for(General g : gs)
				o.l(g.id);
			c.send(0x8500, o);
			return false;
		}
		case 0x1502: {
			// 查找城中的将领：UTF 城名, short 页 -> 0x8502：short 页, short 页数, short 条数, 每条 long 编号, UTF 名称, byte 等级, int 数量, int 上限, byte 状态
			in.u();
			int page = in.s();
			List<General> gs = p.generals.get(0);
			o.s(page).s(1).s(gs.size());
			for(General g : gs)
				o.l(g.id).u(g.name).b(g.level).i(g.soldiers).i(g.level * 50).b(g.state);
			c.send(0x8502, o);
			return false;
		}
		case 0x1510: {
			// 战场的命令：byte 方式（0 选中的部队，1 整支）, long 目标, byte 命令 -> 0x8510：结果, 提示
			in.b();
			long target = in.l();
			int order = in.b();
			boolean ok = target == p.armyId || p.general(target) != null;
			c.send(0x8510, o.r(ok ? 0 : 1, ok ? "部队接到命令 " + (order + 1) : "没有这支部队"));
			return ok;
		}
		case 0x1512: {
			// 撤回（战场上的部队）与召回（TroopPage.recallTroops -> CardGroupUtil.recall，驻在别处的将领回到自己的封地）：
			// byte 方式, byte 个数, 每个 long 编号, boolean 全部 -> 0x8512：结果, 提示
			in.b();
			int n = in.b();
			boolean ok = n > 0, army = false;
			for(int i = 0; i < n; i++){
				long id = in.l();
				General g = p.general(id);
				army |= id == p.armyId;
				ok &= id == p.armyId || g != null;
				if(g != null){
					g.fief = g.home;
					g.state = 0;
				}
			}
			c.send(0x8512, o.r(ok ? 0 : 1, !ok ? "没有这支部队" : army ? "部队撤回" : "部队已召回"));
			return ok;
		}
		case 0x1520:
			// 关系 -> 0x8520：short 行数，每行 UTF
			c.send(0x8520, o.s(2).u(GameState.COUNTRIES[p.country % 3] + "：本国").u("其他国家：中立"));
			return false;
		default:
			return null;
		}
	}

	/* 页面内容、征战、任务与成就、竞技场：不是这里的请求时为 null */
	static Boolean pages(Session c, Player p, int cmd, In in, Out o){
		switch(cmd){
		// ---------------- 页面内容 ----------------
		case 0x1402: {
			// CommonView：byte 类型 -> 0x8402：byte 类型, UTF 链接
			int t = in.b();
			c.send(0x8402, o.b(t).u(valneRen.ServerConfig.HTTP_BASE + "res/"));
			return false;
		}
		case 0x1406: {
			// TaskPage.request：byte 方式 -> 0x8406：short 条数, 每条 long 任务, UTF 名, UTF 说明, byte 状态
			in.b();
			Object[][] tasks = tasks(p);
			o.s(tasks.length);
			for(Object[] t : tasks)
				o.l((Long) t[0]).u((String) t[1]).u((String) t[2]).b((Integer) t[3]);
			c.send(0x8406, o);
			return false;
		}
		case 0x1600: {
			// EventPage.request -> 0x8600：short 条数, 每条 long 活动, UTF 名, UTF 说明, long 剩余毫秒, byte 状态
			// 状态按角色算：领过的为 2，达成的为 1（领奖走 0x1134，与任务相同）
			c.send(0x8600, o.s(2).l(8001).u("登录有礼").u("每天登录领取铜钱").l(86400000L).b(activityState(p, 8001))
					.l(8002).u("封地建设").u("把官府升到 5 级").l(7 * 86400000L).b(activityState(p, 8002)));
			return false;
		}
		case 0x1940: {
			// PopupPage：byte 编号 -> 0x8940：byte 编号, UTF 文字
			int i = in.b();
			c.send(0x8940, o.b(i).u("说明 " + i + "：本机服务器的说明文字。"));
			return false;
		}
		case 0x1950: {
			// ReqPage：byte 页签 -> 0x8950：byte 页签, UTF 页签名, short 行数, 每行 UTF
			int t = in.b();
			c.send(0x8950, lines(o.b(t).u("页签 " + (t + 1)), p.name + " 的资料", "等级 " + p.level, "铜钱 " + p.copper, "黄金 " + p.gold));
			return false;
		}
		case 0x1952: {
			// PlayerInfoPage：long 玩家, byte 页签 -> 0x8952：long 玩家, byte 页签, UTF 名, short 等级, short 行数, 每行 UTF
			long id = in.l();
			int t = in.b();
			Player x = p;
			for(Player y : GameState.players.values())
				if(y.roleId == id)
					x = y;
			c.send(0x8952, lines(o.l(id).b(t).u(x.name).s(x.level), "国家 " + GameState.COUNTRIES[x.country % 3], "封地 " + x.fiefs.size(), "竞技场名次 " + x.arenaRank));
			return false;
		}
		case 0x1930: case 0x1932: case 0x1934: case 0x1936: case 0x1938: {
			// DeviceInfo.openPage：byte 页签 -> 0x8930 + 2t：short 行数，每行 UTF
			int t = in.b();
			c.send(cmd + 0x7000, lines(o, "第 " + (t + 1) + " 页", p.name, "等级 " + p.level));
			return false;
		}
		// ---------------- 征战（ProfilePage） ----------------
		case 0x1900: {
			// byte 征战, byte 页签 -> 0x8900：byte 征战, byte 页签, short 建议, short 剩余次数, short 上限, short 关数, 每关……
			int m = in.b(), t = in.b();
			o.b(m).b(t).s(0).s(p.stageTimes).s(10).s(5);
			for(int i = 0; i < 5; i++){
				long id = m * 100 + i + 1;
				o.l(id).b(stage(p, id)).u("第 " + (i + 1) + " 关").u("守将 Lv" + (10 + i * 5));
			}
			c.send(0x8900, o);
			return false;
		}
		case 0x190E: {
			// 排行 -> 0x890E：short 条数, 每条 UTF 名, int 分数
			in.b();
			o.s(GameState.players.size());
			for(Player x : GameState.players.values())
				o.u(x.name).i(x.stageStates.size() * 100);
			c.send(0x890E, o);
			return false;
		}
		case 0x1902: {
			in.b();
			long id = in.l();
			c.send(0x8902, o.l(id).u("守军 " + (id % 100) * 500 + " 人\n奖励：铜钱 " + (id % 100) * 1000));
			c.send(0x8918, new Out().l(id).u("首次通关另得 10 黄金"));
			return false;
		}
		case 0x1904: {
			// 挑战 -> 0x8904 结果；再发战报 0x890A 与关卡状态 0x890C，次数 0x8910
			int m = in.b();
			long id = in.l();
			if(p.stageTimes <= 0 || stage(p, id) == 0){
				c.send(0x8904, o.r(1, p.stageTimes <= 0 ? "今天的次数已用完" : "这一关还没有开启"));
				return false;
			}
			p.stageTimes--;
			boolean first = stage(p, id) != 2;
			p.stageStates.put(id, 2);
			p.copper += (id % 100) * 1000;
			if(first)
				p.gold += 10;
			c.send(0x8904, o.r(0, ""));
			c.send(0x890A, new Out().l(id).z(true).s(2).u("我军大胜").u("得到铜钱 " + (id % 100) * 1000));
			c.send(0x890C, new Out().l(id).b(2));
			c.send(0x890C, new Out().l(id + 1).b(stage(p, id + 1)));
			c.send(0x8910, new Out().b(m).s(p.stageTimes).s(10));
			return true;
		}
		case 0x1906: {
			// 扫荡 -> 0x8906：结果, 提示, short 剩余次数, short 行数, 每行 UTF
			in.b();
			long id = in.l();
			if(stage(p, id) != 2 || p.stageTimes <= 0){
				c.send(0x8906, o.r(1, "只能扫荡已通关且有次数的关卡").s(p.stageTimes).s(0));
				return false;
			}
			p.stageTimes--;
			p.copper += (id % 100) * 1000;
			c.send(0x8906, o.r(0, "").s(p.stageTimes).s(1).u("得到铜钱 " + (id % 100) * 1000));
			return true;
		}
		case 0x1908: {
			// 买次数 -> 0x8908：结果, 提示, short 剩余次数, short 上限
			if(p.gold < 20){
				c.send(0x8908, o.r(1, "黄金不足").s(p.stageTimes).s(10));
				return false;
			}
			p.gold -= 20;
			p.stageTimes++;
			c.send(0x8908, o.r(0, "次数 +1").s(p.stageTimes).s(10));
			return true;
		}
		// ---------------- 任务与成就（AchieveTaskPage、GrowthPage） ----------------
		case 0x1130:
			// byte 0 -> AchieveTaskPage.onEnter：任务表
			c.send(0x8130, awards(o, p));
			return false;
		case 0x1136:
			// long 任务 -> 0x8136：byte 结果, 任务表
			in.l();
			c.send(0x8136, awards(o.b(0), p));
			return false;
		case 0x1132: {
			// byte 种类, long 任务 -> 0x8132：结果；byte 种类, long id, UTF 标题, byte 说明数与 UTF, UTF 指引, 种类 0 为奖励表，1..3 为 UTF
			int t = in.b();
			long id = in.l();
			o.b(0).b(t).l(id).u(award(p, id)).b(1).u("完成后可领取奖励").u("在主界面操作即可完成");
			if(t == 0)
				o.b(2).s(-1).i(1000).s(101).s(1);
			else
				o.u("铜钱 1000");
			if(t == 1)
				o.u("");
			c.send(0x8132, o);
			return false;
		}
		case 0x1134: {
			// 领奖：long 任务, byte 有兑换码（1 时 UTF）-> 0x8134：byte 结果, 任务表, 成功时 byte 状态, long 黄金, long 白银, long 粮食, 道具块；UTF 提示
			long id = in.l();
			boolean ok = (isDone(p, id) || activityState(p, id) == 1) && !p.achieved.contains(id);
			if(ok){
				p.achieved.add(id);
				p.copper += 1000;
				p.bag.put(101, p.count(101) + 1);
			}
			awards(o.b(ok ? 0 : 1), p);
			if(ok)
				GameState.bag(o.b(0).l(p.gold).l(p.silver).l(p.food), p);
			c.send(0x8134, o.u(ok ? "铜钱 1000，加速令 1" : "还不能领取"));
			return ok;
		}
		case 0x1180: {
			// byte 页签（0 全部，1 未达成，2 已达成）, short 页码 -> GrowthPage.onPacket8180：byte 页签, short 页数, short 当前页, long 点数, int 排名, short 已完成, short 总数, byte 条数, 每条 long id, UTF 名, byte 状态
			int t = in.b(), page = in.s();
			Object[][] all = tasks(p);
			List<Object[]> list = new ArrayList<Object[]>();
			for(Object[] a : all)
				if(t == 0 || (t == 1) == ((Integer) a[3] == 0))
					list.add(a);
			o.b(t).s(1).s(page).l(p.achieved.size() * 10L).i(1).s(p.achieved.size()).s(all.length).b(list.size());
			for(Object[] a : list)
				o.l((Long) a[0]).u((String) a[1]).b(p.achieved.contains(a[0]) ? 3 : (Integer) a[3] == 1 ? 2 : 1);
			c.send(0x8180, o);
			return false;
		}
		case 0x1184: {
			// long id -> 0x8184：byte 结果, UTF 说明
			long id = in.l();
			c.send(0x8184, o.r(0, award(p, id) + "：" + (isDone(p, id) ? "已完成" : "未完成")));
			return false;
		}
		// ---------------- 竞技场（ArenaManagePage） ----------------
		case 0x6260:
			c.send(0xE260, rivals(o.b(0).i(p.arenaRank).i(p.arenaScore).s(p.arenaTimes).z(p.arenaRank <= 100), p));
			return false;
		case 0x6262: {
			// long 对手 -> 开战 0x8706，随后 0xE262 结果与名次的 0xE26C
			long rival = in.l();
			if(p.arenaTimes <= 0){
				c.send(0xE262, o.r(1, "挑战次数已用完"));
				return false;
			}
			p.arenaTimes--;
			p.arenaScore += 20;
			p.arenaRank = Math.max(1, p.arenaRank - 10);
			p.arenaRecords.add(0, "挑战胜利，名次升到 " + p.arenaRank);
			c.send(0x8706, arenaBattle(new Out(), p, rival));
			c.send(0xE262, o.r(0, "挑战胜利"));
			c.send(0xE26C, new Out().i(p.arenaRank).i(p.arenaScore));
			return true;
		}
		case 0x6264:
			c.send(0xE264, rivals(o, p));
			return false;
		case 0x6266:
			c.send(0xE266, lines(o, p.arenaRecords.toArray(new String[0])));
			return false;
		case 0x6268: {
			boolean ok = p.arenaRank <= 100;
			if(ok)
				p.gold += 50;
			c.send(0xE268, o.r(ok ? 0 : 1, ok ? "得到 50 黄金" : "名次在前 100 才有奖励"));
			return ok;
		}
		case 0x626A: {
			boolean ok = p.gold >= 10;
			if(ok){
				p.gold -= 10;
				p.arenaTimes++;
			}
			c.send(0xE26A, o.r(ok ? 0 : 1, ok ? "次数 +1" : "黄金不足").s(p.arenaTimes));
			return ok;
		}
		default:
			return null;
		}
	}

	/* 高清版的页面、帅府与战法：不是这里的请求时为 null */
	static Boolean hd(Session c, Player p, int cmd, In in, Out o){
		switch(cmd){
		// ---------------- 高清版的页面（0x3xxx -> 0xAxxx） ----------------
		case 0x3132: {
			// RoleStatePages：byte 种类 -> HdNotices.onPacketA132：byte 条数, 每条 short 状态码, byte 类别, UTF 名, long 将领（-1 为无）；
			// byte 加成数（客户端依次叫它们新手保护、王者之师、师徒加成）, 每个 boolean 生效, UTF 说明（行上的捐献钮显示它）
			in.b();
			o.b(2).s(1).b(0).u("新手保护").l(-1L).s(2).b(1).u(p.autoMode == 0 ? "未托管" : "托管中").l(-1L);
			o.b(3).z(true).u("新手保护期间，别的君主不能攻打你的封地").z(false).u("竞技场前三名的部队攻防提高").z(false).u("师徒同在线时获得的经验提高");
			c.send(0xA132, o);
			return false;
		}
		case 0x314B: {
			// 俸禄（AchievePage.requestSubsidy）：byte 0 问 -> 0xA14B：boolean 今天已领, byte, long 黄金, long 白银；
			// byte 1 领 -> byte 结果, byte, UTF 说明, long 本期开始, long 本期结束, 国家表（CountryData.parse）。
			// 竞技场名次（同步的排名，客户端的 getRank()）在前 3 才发，一天一次
			int index = in.b();
			long day = GameState.now() / 86400000L;
			boolean claimed = p.salaryDay == day, ok = index == 1 && !claimed && p.arenaRank < 4;
			if(index == 0){
				c.send(0xA14B, o.z(claimed).b(0).l(SALARY_GOLD).l(SALARY_SILVER));
				return false;
			}
			if(ok){
				p.salaryDay = day;
				p.gold += SALARY_GOLD;
				p.silver += SALARY_SILVER;
			}
			o.b(ok ? 0 : 1).b(0).u(ok ? "领到俸禄：黄金 " + SALARY_GOLD + "，白银 " + SALARY_SILVER : claimed ? "今天的俸禄已经领过了" : "竞技场名次在前 3 才有俸禄");
			c.send(0xA14B, GameState.countries(o.l(day * 86400000L).l((day + 1) * 86400000L)));
			return ok;
		}
		case 0x3160: {
			// MallPage：byte 分类, short 页, short 每页 -> HdCatalog.onPacketA160：byte 分类, short 页数, short 当前页, byte 条数, 每条 long 商品, short 图标, int 数量, short 黄金价, short 白银价
			// 每件都可用白银付（白银区 10 起只收白银）；库存 99：玩家能要的件数多于一种货币付得起的
			int cat = in.b(), page = in.s();
			o.b(cat).s(1).s(page).b(GameState.ITEMS.length);
			for(Object[] i : GameState.ITEMS)
				o.l((Integer) i[0]).s((Integer) i[0]).i(99).s(cat >= 10 ? 0 : price((Integer) i[0])).s(price((Integer) i[0]) * 10);
			c.send(0xA160, o);
			return false;
		}
		case 0x3162: {
			// 购买：long 商品, short 数量, byte 付款方式（1 白银）-> 0xA162：结果, 提示, 道具块, long 商品, int 库存, short 黄金价, short 白银价
			int code = (int) in.l(), n = Math.max(1, in.s());
			boolean silver = in.b() == 1, ok = buy(p, o, code, n, silver);
			c.send(0xA162, o.l(code).i(99).s(price(code)).s(price(code) * 10));
			return ok;
		}
		case 0x3180: {
			// reqAchievementList：byte 组, byte 有名字, long id, UTF 名 -> HdNotices.onPacketA180：boolean 主表, boolean 全部, short 分数, short 满分,
			// byte 组, short 条数, 每条 long id, byte 状态, UTF 名, long 当前值, long 目标值, short 标记, UTF 说明
			int grp = in.b();
			Object[][] t = tasks(p);
			o.z(true).z(true).s(p.achieved.size() * 10).s(t.length * 10).b(Math.max(1, Math.min(4, grp))).s(t.length);
			for(Object[] x : t)
				o.l((Long) x[0]).b(achieveState((Integer) x[3])).u((String) x[1]).l((Integer) x[3] >= 1 ? 1 : 0).l(1).s(0).u((String) x[2]);
			c.send(0xA180, o);
			return false;
		}
		case 0x3182: {
			// reqAchievementCont：byte 组, long id, short 代码 -> 0xA182：byte 结果, long id, byte 组；结果 0 时 byte 状态, long 当前值, long 目标值, UTF 说明, UTF 附注, long 时间, UTF 菜单文字, UTF 正文
			int grp = Math.max(1, Math.min(4, in.b()));
			long id = in.l();
			int st = state(p, id);
			c.send(0xA182, o.b(0).l(id).b(grp).b(achieveState(st)).l(st >= 1 ? 1 : 0).l(1).u(award(p, id)).u("").l(GameState.now()).u("").u("完成“" + award(p, id) + "”即可达成"));
			return false;
		}
		case 0x3186: {
			// 领取成就：空 -> 0xA186：byte 结果（1 已领取）, UTF 提示, boolean 为称号
			int n = 0;
			for(Object[] x : tasks(p)){
				if((Integer) x[3] == 1){
					p.achieved.add((Long) x[0]);
					n++;
				}
			}
			p.gold += n * 5L;
			c.send(0xA186, o.b(n == 0 ? 1 : 0).u(n == 0 ? "没有可领取的成就" : "领取了 " + n + " 个成就").z(false));
			return n > 0;
		}
		// ---------------- 其他 0x1xxx ----------------
		case 0x1022: {
			// BanyouScreen.sendRequest -> GuidePage.onPacket8022：UTF 标题, byte n 每个 short 编号, byte m 每个 long 键, byte k 每个 UTF 名与 UTF 说明
			// （编号为页签 0 的功能项，名字与功能在代码表里；GameState.ACTIVITIES 的功能项打开各自的页面。
			// 页签 2 的名字与编号一样多：BanyouScreen 换页签时先按原来的行数画一帧）
			int n = 2 + GameState.ACTIVITIES.length;
			o.u("好友助力").b(n).s(101).s(102);
			for(Object[] a : GameState.ACTIVITIES)
				o.s((Integer) a[0]);
			o.b(2).l(31001).l(31002);
			o.b(n).u("加速令").u("助力可得").u("粮草包").u("助力可得");
			for(Object[] a : GameState.ACTIVITIES)
				o.u((String) a[1]).u((String) a[2]);
			c.send(0x8022, o);
			return false;
		}
		case 0x6288: {
			// GeneralExtend：byte 方式（0 道具，本机没有扩充用的道具；1 黄金）, byte 数值 -> FeaturePage.onPacketE288：byte 状态, UTF 提示（状态大于 0 时才有其余）
			boolean gold = in.b() == 1;
			int n = Math.max(1, in.b());
			boolean ok = gold && p.gold >= 50L * n;
			if(ok){
				p.gold -= 50L * n;
				p.maxGenerals += n;
			}
			c.send(0xE288, o.b(0).u(ok ? "将领上限 +" + n : gold ? "黄金不足" : "没有扩充用的道具"));
			return ok;
		}
		case 0x6330: {
			// ReqChallengeBaseInfo -> CampPage.onPacketE330：UTF 页面键, long 距结束毫秒, byte n, n×(UTF 积分名, short 积分), UTF, UTF, long 任务 id A, B, C
			c.send(0xE330, o.u("").l(86400000L).b(1).u("挑战积分").s(p.stageStates.size() * 10).u("区服挑战").u("个人挑战").l(61001).l(61002).l(61003));
			return false;
		}
		case 0x6331:
			// 挑战标签页：long 任务 -> 0xE331（见 challengeTab）
			c.send(0xE331, challengeTab(o, p, in.l()));
			return false;
		case 0x6332: {
			// 挑战领奖：long 任务, UTF 键（区服任务的编号；个人奖励为 ""）-> 刷新后的 0xE331，再 0xE332：byte 结果, UTF 提示
			long tab = in.l();
			String key = in.u();
			int state = tab == 61001 ? challengeState(p, key) : tab == 61003 && !p.challengeClaims.contains("") ? 1 : 0;
			if(state == 1){
				p.challengeClaims.add(key);
				if(tab == 61003)
					p.copper += 500;
				else
					p.bag.put(105, p.count(105) + 1);
			}
			c.send(0xE331, challengeTab(new Out(), p, tab));
			c.send(0xE332, o.r(state == 1 ? 0 : 1, state == 1 ? (tab == 61003 ? "领取了 500 铜钱" : "领取了 经验书 ×1") : "还不能领取"));
			return state == 1;
		}
		case 0x6307:
			// 内政用道具：-> ModuleState.onPacketE307：byte 码, UTF 文字, 道具块, long, long 官员（0 为无）, byte 方式（0）, byte 类型（-1 为无）
			c.send(0xE307, GameState.bag(o.r(1, CLOSED), p).l(0).l(0).b(0).b(-1));
			return false;
		case 0x6220: {
			// VIP 信息（AutoSettings.loadVipState）：byte 0, byte 体验, long 到期, byte 等级, long 经验, byte 下一级, long 升级经验,
			// short 可用项数 每项 short 项, short 动作, byte 开关；short 未开放项数 每项 short 项, short 所需等级；short 本级特权数 每条 UTF；short 下一级特权数 每条 UTF
			int level = vipLevel(p);
			o.b(0).b(0).l(0).b(level).l(p.vipExp).b(level + 1 < VIP_EXP.length ? level + 1 : -1).l(level + 1 < VIP_EXP.length ? VIP_EXP[level + 1] : p.vipExp);
			int open = 0;
			for(int[] v : VIP_ITEMS)
				if(v[1] <= level)
					open++;
			o.s(open);
			for(int[] v : VIP_ITEMS)
				if(v[1] <= level)
					o.s(v[0]).s(v[0]).b(v[0] == 4 ? p.vipShown : 0);
			o.s(VIP_ITEMS.length - open);
			for(int[] v : VIP_ITEMS)
				if(v[1] > level)
					o.s(v[0]).s(v[1]);
			vipPerks(o, level);
			vipPerks(o, level + 1);
			c.send(0xE220, o);
			return false;
		}
		case 0x6221: case 0x6223: case 0x6285:
			// VIP 各项的设置与记录、自动打山贼：都要 VIP 等级，本机没有人有，答失败（byte -1, UTF 提示；记录 0xE223 只有 byte -1）
			c.send(reply(cmd), cmd == 0x6223 ? o.b(-1) : o.b(-1).u(CLOSED));
			return false;
		case 0x6222: {
			// VIP 开关：short 项（项 4 显示 VIP 再跟 byte 开关）-> 0xE222：short 项, byte 状态（负为失败）, UTF 提示
			int item = in.s();
			if(item == 4){
				p.vipShown = in.b() == 1 ? 1 : 0;
				c.send(0xE222, o.s(item).b(p.vipShown).u(p.vipShown == 1 ? "已显示 VIP 标记" : "已隐藏 VIP 标记"));
				return true;
			}
			c.send(0xE222, o.s(item).b(-1).u(CLOSED));
			return false;
		}
		// ---------------- 帅府与战法（0x64xx -> 0xE4xx） ----------------
		case 0x6400:
			// StrategyPage：帅府信息 -> PluginHandler.onPacketE400：boolean 有数据, int 谋略值, int 上限, 配置块,
			// 战法表（int 条数，每条 short 战法, byte 状态（1 已学）, int 进度, byte 等级），兵书表（int 条数，每条 short 道具, int 数量）
			// 帅位的将领选单列出的将领表先到（0x8215：byte 0, byte 组 0, 将领表）
			c.send(0x8215, GameState.generals(new Out().b(0).b(0), p, 0));
			strategies(assignments(o.z(true).i(p.sp).i(p.spMax), p), p).i(1).s(108).i(p.count(108));
			c.send(0xE400, o);
			return false;
		case 0x6401: case 0x6402: case 0x6403: case 0x6404: {
			// TacticPage：short 战法（学习再跟 int 兵书数与各 short）-> AddonHandler：结果, 提示；成功时 long 战法经验, int 条数, 每条 short 战法, byte 阶, int 进度, byte 等级,
			// 兵书表（int 条数，每条 short 道具, int 数量）
			// 解锁用一本兵书；学习用所给的兵书，进度到 id * 100 学成 1 级；升级到 3 级，用去两级经验之差（配置表的每级经验为 等级 * 100）；拆解回到在学
			int id = in.s();
			int books = cmd == 0x6402 ? in.i() : 1;
			Integer lv = p.strategies.get(id);
			int cost = lv == null ? 0 : (lv + 1) * 100 - Math.max(1, lv) * 100;
			String fail = lv == null ? "没有这个战法" : cmd == 0x6401 && lv >= 0 ? "已经解锁" : cmd != 0x6401 && lv < 0 ? "还没有解锁"
					: cmd == 0x6402 && lv > 0 ? "已经学会" : cmd != 0x6401 && cmd != 0x6402 && lv == 0 ? "还没有学会" : cmd == 0x6403 && lv >= 3 ? "已到满级"
					: cmd == 0x6403 && p.strategyExp < cost ? "经验不足"
					: (cmd == 0x6402 || cmd == 0x6401) && !p.use(108, books) ? "兵书不足" : null;
			if(fail != null){
				c.send(cmd | 0x8000, o.r(1, fail));
				return false;
			}
			int progress = p.studied.getOrDefault(id, 0) + (cmd == 0x6402 ? books * GameState.BOOK_EXP : 0);
			boolean learned = cmd == 0x6402 && progress >= id * 100;
			p.studied.put(id, learned || cmd != 0x6402 ? 0 : progress);
			p.strategies.put(id, cmd == 0x6401 || cmd == 0x6404 ? 0 : cmd == 0x6402 ? (learned ? 1 : 0) : lv + 1);
			if(cmd == 0x6403)
				p.strategyExp -= cost;
			strategies(o.r(0, OK).l(p.strategyExp), p).i(1).s(108).i(p.count(108));
			c.send(cmd | 0x8000, o);
			return true;
		}
		case 0x6405: {
			// 配置帅位：int 位置, short 战法, long 将领, boolean 特殊 -> 0xE405：结果（失败为负）, 提示, byte 配置数, 每项 long 将领, short 战法, byte 等级
			int seat = in.i();
			int id = in.s();
			long gid = in.l();
			Integer lv = p.strategies.get(id);
			boolean ok = seat >= 0 && seat < p.seats.size() && (id < 0 || lv != null && lv > 0) && (gid < 0 || p.general(gid) != null);
			if(ok)
				p.seats.set(seat, new long[]{gid, id});
			c.send(0xE405, assignments(o.r(ok ? 0 : -1, ok ? OK : "战法未解锁或没有这名将领"), p));
			return ok;
		}
		case 0x6406: {
			// 解锁帅位（500 黄金）-> 0xE406：结果（失败为负）, 提示, long 服务器时间, 配置块
			String fail = p.seats.size() >= GameState.SEATS ? "帅位已满" : p.gold < 500 ? "黄金不足" : null;
			if(fail == null){
				p.gold -= 500;
				p.seats.add(new long[]{-1, -1});
			}
			c.send(0xE406, assignments(o.r(fail == null ? 0 : -1, fail == null ? OK : fail).l(GameState.now()), p));
			return fail == null;
		}
		case 0x6407: case 0x6408: {
			// 补满谋略（int 数量）/ 增加谋略上限（到 SP_TOP 为止）-> 结果（失败为负）, 提示, long 服务器时间, int 谋略值, int 上限
			// 价钱如客户端的确认所示：补满按缺的谋略值进到 10（表里的单位步长），加上限为表里的谋略金价
			int cost = cmd == 0x6407 ? (p.spMax - p.sp + 9) / 10 * 10 : GameState.SP_GOLD;
			boolean ok = p.gold >= cost && (cmd == 0x6407 || p.spMax < GameState.SP_TOP);
			if(ok){
				p.gold -= cost;
				if(cmd == 0x6408)
					p.spMax = Math.min(GameState.SP_TOP, p.spMax + 100);
				p.sp = p.spMax;
			}
			c.send(cmd | 0x8000, o.r(ok ? 0 : -1, ok ? OK : p.gold < cost ? "黄金不足" : "已到上限").l(GameState.now()).i(p.sp).i(p.spMax));
			return ok;
		}
		case 0x6409: {
			// SkillPage：int 经验 -> AddonHandler.onPacketE409：结果, 提示；成功时 long 经验, long 经验上限
			int v = Math.max(0, in.i());
			int cost = v / 100 * GameState.EXP_GOLD;
			boolean ok = p.gold >= cost;
			if(ok){
				p.gold -= cost;
				p.strategyExpMax += v;
			}
			o.r(ok ? 0 : 1, ok ? OK : "黄金不足");
			if(ok)
				o.l(p.strategyExp).l(p.strategyExpMax);
			c.send(0xE409, o);
			return ok;
		}
		default:
			return null;
		}
	}

	/* 封地与建筑（ArmyPage）：不是这里的请求时为 null */
	static Boolean fief(Session c, Player p, int cmd, In in, Out o){
		switch(cmd){
		// ---------------- 士兵与驻军（ArmyPage） ----------------
		case 0x123D: case 0x1248: {
			// 招募：long 封地, byte 兵种, short 等级, int 数量, byte 方式；
			// 平均招募 0x1248（ArmyPage.sendAverageRecruit）：long 封地, int 兵种, int 数量, int 1 全部兵营 / 0 空闲的兵营, int 方式：数量平均分到这些兵营
			// -> ArmyPage.readResultMessage：byte 结果（0 成功，1 资源不足，2 队列已满，3 兵营已满）, long 封地, int 队列数, 各兵营的 loadSlots 块, long, long
			Fief f = p.fief(in.l());
			int code = 0;
			if(cmd == 0x123D){
				int type = in.b();
				in.s();
				code = recruit(p, f, type, in.i());
			}else{
				int type = in.i(), n = in.i();
				boolean all = in.i() == 1;
				in.i();
				int k = 0;
				for(Slot x : f.slots)
					k += x.type == GameState.BARRACKS && x.state == 0 && (all || x.queue.isEmpty()) ? 1 : 0;
				code = k == 0 ? 3 : 0;
				// recruit 每次放进队列最短的兵营
				for(int i = 0; i < k && code == 0; i++)
					code = recruit(p, f, type, n / k + (i < n % k ? 1 : 0));
			}
			c.send(reply(cmd), recruits(o.b(code), f));
			return code == 0;
		}
		case 0x1242: {
			// 取消招募：long 封地, long 兵营, long 兵种（客户端送的是队列项的兵种） -> readResultMessage；退回粮与铜
			Fief f = p.fief(in.l());
			in.l();
			long id = in.l();
			int code = 4;
			for(Slot x : f.slots){
				for(int i = 0; i < x.queue.size(); i++){
					long[] q = x.queue.get(i);
					if(q[0] == id){
						Object[] sd = GameState.soldier((int) q[0]);
						p.food += (Integer) sd[7] * q[1];
						p.copper += (Integer) sd[8] * q[1];
						x.queue.remove(i);
						code = 0;
						break;
					}
				}
			}
			c.send(0x8242, recruits(o.b(code), f));
			return code == 0;
		}
		case 0x1234: {
			// 治疗伤兵：long 封地, byte 方式, short 兵种（-1 全部）, int 数量, byte 付黄金 -> ArmyPage.onHealResult：byte 结果（-1 铜钱不足）, long, long, byte 0 与驻军伤兵
			Fief f = p.fief(in.l());
			in.b();
			int type = in.s(), n = in.i();
			boolean gold = in.b() == 1;
			int healed = 0;
			for(Map.Entry<Integer, Integer> e : f.wounded.entrySet())
				if(type < 0 || e.getKey() == type)
					healed += n > 0 ? Math.min(n, e.getValue()) : e.getValue();
			long cost = gold ? (healed + 9) / 10 : healed * 5L;
			int code = healed == 0 ? -2 : (gold ? p.gold < cost : p.copper < cost) ? -1 : 0;
			if(code == 0){
				if(gold)
					p.gold -= cost;
				else
					p.copper -= cost;
				moveWounded(f, type, n, true);
			}
			c.send(0x8234, fiefTroops(o.b(code).l(p.copper).l(p.gold).b(0), f));
			return code == 0;
		}
		case 0x1236: case 0x122B: {
			// 遣散伤兵：long 封地, byte 全部, short 兵种；遣散驻军 0x122B：long 封地, short 兵种, int 数量
			// -> ArmyPage.readTroopReply：byte 0, 再 long 封地与驻军伤兵（各 byte 数量，每项 byte 兵种, int 数量）
			Fief f = p.fief(in.l());
			if(cmd == 0x1236){
				boolean all = in.b() == 1;
				moveWounded(f, all ? -1 : in.s(), 0, false);
			}else{
				int type = in.s(), n = in.i();
				int[] t = f.troops.get(type);
				if(t != null)
					t[0] = Math.max(0, t[0] - Math.max(0, n));
			}
			c.send(reply(cmd), fiefTroops(o.b(0), f));
			return true;
		}
		case 0x122C: {
			// 驻军表：long 封地, byte 方式 -> ArmyPage.readGarrison
			c.send(0x822C, garrison(o, p, p.fief(in.l())));
			return false;
		}
		case 0x1246: {
			// 封地详情：byte 种类, long 封地 -> ArmyPage.restoreEntry：long 封地, byte 0, 驻军表
			in.b();
			Fief f = p.fief(in.l());
			c.send(0x8246, garrison(o.l(f.id).b(0), p, f));
			return false;
		}
		case 0x120F: {
			// 封地改名：long 封地, UTF 名 -> ArmyPage.loadBuildState：byte 结果（0 成功，1 名字不符，2 道具不足）；0 时 long 封地, UTF 名，再发用掉改名卡后的道具数量（0x8104）
			Fief f = p.fief(in.l());
			String name = in.u().trim();
			int code = name.length() == 0 || name.length() > 8 ? 1 : !p.use(107, 1) ? 2 : 0;
			if(code == 0){
				f.name = name;
				o.b(0).l(f.id).u(name);
			}else
				o.b(code);
			c.send(0x820F, o);
			if(code == 0)
				c.send(0x8104, GameState.bag(new Out(), p));
			return code == 0;
		}
		case 0x120D: {
			// 拆除整座建筑（用类别 1 的道具）：long 封地, long 建筑 -> ArmyPage.onDemolishResult：byte 结果；0 时 long 封地, 那块封地, 道具块
			Fief f = p.fief(in.l());
			Slot x = f.slot(in.l());
			boolean ok = x != null && x.type > 0 && x.state == 0 && p.use(GameState.DEMOLISH_ITEM, 1);
			if(ok){
				x.type = -1;
				x.level = 0;
				x.queue.clear();
				GameState.bag(GameState.fief(o.b(0).l(f.id), f), p);
			}else
				o.b(1);
			c.send(0x820D, o);
			return ok;
		}
		case 0x1202: case 0x1204: case 0x1206: {
			// 对封地用道具：long 封地, short 道具（0x1202、0x1204 再跟 short 种类）
			// -> 0x8202 / 0x8204 ArmyPage.onUseResult：byte 结果；0 时 long 封地, 那块封地, 道具块；
			//    0x8206 加建筑队列 onAddBuildQueue：byte 结果；0 时道具块, long 封地, byte, 那块封地
			Fief f = p.fief(in.l());
			int code = in.s();
			boolean ok = (cmd != 0x1206 || f.extraQueue < 2) && p.use(code, 1);
			if(ok && cmd == 0x1206)
				f.extraQueue++;
			else if(ok)
				useOnFief(p, f, code);
			if(!ok)
				o.b(1);
			else if(cmd == 0x1206)
				GameState.fief(GameState.bag(o.b(0), p).l(f.id).b(0), f);
			else
				GameState.bag(GameState.fief(o.b(0).l(f.id), f), p);
			c.send(reply(cmd), o);
			return ok;
		}
		case 0x1208: case 0x120B: case 0x1240: {
			// 加速（建筑 0x1208、科技 0x120B、招募 0x1240）：long 封地, short 道具, long 建筑, short 数量
			// -> ArmyPage.handleUseResult：byte 结果；0 时资源, byte 1（没有分类的内容）, short 0（物品表无变化）
			Fief f = p.fief(in.l());
			int code = in.s();
			Slot x = f.slot(in.l());
			boolean ok = p.use(code, 1);
			if(ok){
				long now = GameState.now();
				if(cmd == 0x120B){
					for(long[] t : p.techs.values())
						t[3] = Math.min(t[3], now);
				}else{
					for(Slot y : f.slots){
						if(cmd == 0x1208 && (x == null || x == y))
							y.end = Math.min(y.end, now);
						if(cmd == 0x1240)
							for(long[] q : y.queue)
								q[3] = Math.min(q[3], now);
					}
				}
				p.tick();
				GameState.money(o.b(0), p).b(1).s(0);
			}else
				o.b(1);
			c.send(reply(cmd), o);
			return ok;
		}
		case 0x1210: {
			// 可迁往的城池：long 玩家, short 页, long 现在的城池 -> ArmyPage.loadItemList：byte 有表, short 页数, short 页, byte 城数, 每城 long id, UTF 名,
			// byte 攻击加成, UTF 主人, int x, int y, int 防御加成, int 科技, int 增益数, 每个 byte 种类, int 数值
			in.l();
			int page = in.s();
			long now = in.l();
			int n = 0;
			Out list = new Out();
			for(Object[] ct : GameState.CITIES){
				long id = ((Integer) ct[0]).longValue();
				if(id != now && !GameState.cityOwners.containsKey(id)){
					list.l(id).u((String) ct[1]).b(0).u("").i((Integer) ct[2]).i((Integer) ct[3]).i(0).i(0).i(0);
					n++;
				}
			}
			c.send(0x8210, raw(o.b(1).s(1).s(page).b(n), list));
			return false;
		}
		case 0x1212: {
			// 迁封：long 封地, short 道具（类别 10）, byte 方式（0 写城池 id，-1 为随便一座空城；否则城名）
			// -> ArmyPage.readFiefMove：byte 结果；0 时 long 封地, long 新城池, byte 0, 城池, boolean 1, 城池。用掉那个道具
			Fief f = p.fief(in.l());
			int item = in.s();
			Object[] ct = in.b() == 0 ? GameState.cityById(in.l()) : GameState.cityByName(in.u());
			for(int i = 0; ct == null && item == 6 && i < GameState.CITIES.length; i++)
				if(!GameState.cityOwners.containsKey(((Integer) GameState.CITIES[i][0]).longValue()))
					ct = GameState.CITIES[i];
			long id = ct == null ? -1L : ((Integer) ct[0]).longValue();
			int code = ct == null ? -8 : id == f.city ? -5 : GameState.cityOwners.containsKey(id) ? -4 : item != 6 && item != 8 || !p.use(item, 1) ? -2 : 0;
			if(code == 0){
				GameState.cityOwners.remove(f.city);
				GameState.cityOwners.put(id, p.name);
				f.city = id;
				GameState.city(GameState.city(o.b(0).l(f.id).l(id).b(0), ct).z(true), ct);
			}else
				o.b(code);
			c.send(0x8212, o);
			return code == 0;
		}
		case 0x122F: {
			// 强制驱逐：long 封地, long 对象 -> ArmyPage.handleActionResult：byte 结果, UTF 提示, 资源
			c.send(0x822F, GameState.money(o.r(1, "那里没有可驱逐的部队"), p));
			return false;
		}
		case 0x1233: {
			// 俘虏信息：byte 方式, long 俘虏 -> ArmyPage.onPersuadeResult：byte 种类, byte 状态（1 不在）；种类 0 时 long, long
			int mode = in.b();
			General x = p.general(in.l());
			if(x == null || !p.generals.get(1).contains(x))
				o.b(mode).b(1);
			else
				o.b(mode).b(0).l(x.level * 100L).l(x.level * 10L);
			c.send(0x8233, o);
			return false;
		}
		case 0x1235:
		case 0x1238: {
			// 诱降 / 释放俘虏（ArmyPage.sendPrisonerLure）：long 封地, long 俘虏, byte 成功率（诱降时为 0x1233 答的，没问过为 0）
			// 诱降 -> ArmyPage.autoGet：byte 结果, UTF 提示, 成功时自己的将领表, 俘虏表；付 0x1233 答的铜钱，俘虏成为驻在封地的将领
			// 释放 -> ArmyPage.onReleaseResult：byte 结果, 成功时俘虏表
			long fief = in.l();
			General x = p.general(in.l());
			int rate = in.b();
			boolean held = x != null && p.generals.get(1).contains(x);
			int code = !held ? -1 : cmd == 0x1238 ? 0 : rate <= 0 ? -7 : p.pay(x.level * 100L, 0) ? 0 : -5;
			if(code == 0){
				p.generals.get(1).remove(x);
				if(cmd == 0x1235){
					x.fief = x.home = p.fief(fief).id;
					p.generals.get(0).add(x);
				}
			}
			if(cmd == 0x1238)
				c.send(0x8238, code == 0 ? GameState.generals(o.b(0), p, 1) : o.b(1));
			else{
				o.b(code).u(code == 0 ? x.name + " 归降了" : "");
				if(code == 0)
					GameState.generals(o, p, 0);
				c.send(0x8235, GameState.generals(o, p, 1));
			}
			return code == 0;
		}
		case 0x1100: {
			// 商城道具：short 道具 -> ArmyPage.getStationId：short, byte 条数, 每条 long 商品, int 数量, short 黄金价, short 白银价
			int code = in.s();
			o.s(code).b(GameState.ITEMS.length);
			for(Object[] i : GameState.ITEMS)
				o.l((Integer) i[0]).i(99).s(price((Integer) i[0])).s(price((Integer) i[0]) * 10);
			c.send(0x8100, o);
			return false;
		}
		case 0x1230: {
			// 给将领配兵：long 将领, byte 兵种, short 等级, int 数量, byte 方式 -> ArmyPage.onDispatchResult：byte 结果, long, byte；
			// 0 时 byte 0 与驻军表, byte 将领数, 每个 long 将领, byte 状态
			General g = p.general(in.l());
			int type = in.b();
			in.s();
			int n = in.i();
			Fief f = g == null ? null : p.fief(g.fief);
			int[] t = f == null ? null : f.troops.get(type);
			int k = t == null ? 0 : Math.min(t[0], Math.max(0, n));
			boolean ok = k > 0 && (g.soldierType == type || g.soldiers == 0);
			o.b(ok ? 0 : 1).l(g == null ? 0 : g.id).b(type);
			if(ok){
				t[0] -= k;
				g.soldierType = type;
				g.soldiers += k;
				garrison(o.b(0), p, f).b(1).l(g.id).b(g.state);
			}
			c.send(0x8230, o);
			return ok;
		}
		case 0x1232: {
			// 将领交回士兵：long 将领, byte, short 兵种 -> ArmyPage.onReturnResult：byte, long, byte 0, byte 将领数, 每个 long 将领, byte 状态, 驻军表
			General g = p.general(in.l());
			Fief f = p.fief(g == null ? 0 : g.fief);
			if(g != null && g.soldiers > 0){
				int[] t = f.troops.get(g.soldierType);
				if(t == null)
					f.troops.put(g.soldierType, t = new int[]{0, 1});
				t[0] += g.soldiers;
				g.soldiers = 0;
			}
			o.b(0).l(g == null ? 0 : g.id).b(0).b(g == null ? 0 : 1);
			if(g != null)
				o.l(g.id).b(g.state);
			c.send(0x8232, garrison(o, p, f));
			return g != null;
		}
		// ---------------- 战斗（BattleField）与雇佣 ----------------
		case 0x1702: {
			// 地图战的战场信息（BattleField 每 2 秒一次）：byte 方式, long 种子 -> BattleField.loadState：正在打的那一仗为 byte 0, byte 1（只读新指令）,
			// short 标志, boolean 可选目标, 到了时刻的指令（due）, boolean 无战绩；指令已发完或没有这一仗为 byte 1（战斗结束）, boolean 无道具表
			in.b();
			Fight f = p.fight;
			if(f != null && f.seed == in.l() && f.sent < f.commands.size())
				c.send(0x8702, due(o.b(0).b(1).s(0).z(false), f).z(false));
			else
				c.send(0x8702, o.b(1).z(false));
			return false;
		}
		case 0x1706:
			// 战场信息：byte 方式, long id -> readBattleStart：byte 3（战斗未开始）
			c.send(reply(cmd), o.b(3));
			return false;
		case 0x1704:
			// 选攻击目标：long 目标, long 原目标 -> BattleField.readFlag：byte
			c.send(0x8704, o.b(0));
			return false;
		case 0x6250: case 0x6252: {
			// 佣兵：0x6250 long 封地；0x6252（ArmyPage.sendEmployAction）byte 操作（1 雇佣）, byte 档, long 封地, long 佣兵
			// -> ArmyPage.onEmployList：byte 结果, byte 操作, long 服务器时刻, long 下次刷新, byte 档数, 每档 byte 君主等级, int 黄金价,
			// byte 档, int 白银价, int 刷新价, long 刷新间隔, byte 人数, 每人 long id, byte 行数, 每行 int 头像, int, UTF 名, short, byte 属性, short 值；
			// long, byte 已雇数, 每人 long id, long 剩余时间, byte 状态, 同样的行。雇佣付黄金，佣兵成为驻在封地的将领，至多雇三名（页面画三个空位）；
			// 刷新（操作 0）付刷新价，换上新的两名；解雇（操作 2）的佣兵离开玩家的将领
			int op = cmd == 0x6252 ? in.b() : -1, code = 0;
			if(cmd == 0x6252)
				in.b();
			long fief = in.l();
			if(cmd == 0x6252){
				General x = null;
				long id = in.l();
				for(General h : op == 2 ? p.hired : p.hires)
					if(h.id == id)
						x = h;
				code = op == 0 ? (p.gold < REFRESH ? -3 : 0) : op != 1 && op != 2 ? -1 : x == null ? -6 : op == 2 ? 0 : p.hired.size() >= 3 ? -5 : p.gold < HIRE ? -3 : 0;
				if(code == 0 && op == 0){
					p.gold -= REFRESH;
					p.hires.clear();
					for(int i = 0; i < 2; i++){
						long k = GameState.id();
						p.hires.add(new General("佣兵·" + MERCENARIES[(int) (k % MERCENARIES.length)], 10 + (int) (k % 8), 4 + i, 0));
					}
				}else if(code == 0 && op == 2){
					p.hired.remove(x);
					p.generals.get(0).remove(x);
				}else if(code == 0){
					p.gold -= HIRE;
					p.hires.remove(x);
					x.fief = x.home = p.fief(fief).id;
					p.generals.get(0).add(x);
					p.hired.add(x);
				}
			}
			o.b(code);
			if(code == 0){
				o.b(op).l(GameState.now()).l(GameState.now() + 3600000L).b(2).b(1).i(HIRE).b(1).i(HIRE * 10).i(REFRESH).l(3600000L).b(p.hires.size());
				for(General h : p.hires)
					hire(o.l(h.id), h);
				// 第二档：无人可雇
				o.b(1).i(HIRE * 2).b(2).i(HIRE * 20).i(REFRESH).l(3600000L).b(0);
				o.l(0).b(p.hired.size());
				for(General h : p.hired)
					hire(o.l(h.id).l(86400000L).b(0), h);
			}
			c.send(0xE250, o);
			return code == 0 && op >= 0;
		}
		// ---------------- 封地与建筑（ArmyPage） ----------------
		case 0x1200: {
			// sendFiefMove：byte 操作（0 建造或升级，1 拆除，2 取消）, long 封地, short 位置, short 建筑类型
			// -> ArmyPage.onPacket8200：byte 结果（0 成功，1 资源不足，2 已满级，3 前提不足，5 建筑队列已满）, byte, long 封地, byte 格下标与那一格
			int action = in.b();
			Fief f = p.fief(in.l());
			int pos = in.s(), type = in.s();
			Slot slot = null;
			for(Slot x : f.slots)
				if(x.pos == pos)
					slot = x;
			int code = slot == null ? 3 : build(p, f, slot, action, type);
			o.b(code).b(action).l(f.id);
			if(slot != null)
				GameState.slot(o.b(f.slots.indexOf(slot)), slot);
			c.send(0x8200, o);
			return code == 0;
		}
		case 0x1213: {
			// 放弃封地：long 封地 -> ArmyPage.onPacket8213：byte 结果（0 成功）；成功时全部封地, byte 0 与城池表。只剩一块封地时不能放弃
			Fief f = p.fief(in.l());
			if(p.fiefs.size() <= 1){
				c.send(0x8213, o.b(1));
				return false;
			}
			p.fiefs.remove(f);
			GameState.cityOwners.remove(f.city);
			c.send(0x8213, GameState.cities(GameState.fiefs(o.b(0), p).b(0)));
			return true;
		}
		case 0x1231: {
			// 治疗伤兵的价钱：long 封地, short 兵种（负为全部）, int 数量 -> ArmyPage.onPacket8231：long 封地, short 兵种, long 黄金价, long 铜钱价
			Fief f = p.fief(in.l());
			int type = in.s(), n = in.i();
			if(n <= 0)
				for(Map.Entry<Integer, Integer> e : f.wounded.entrySet())
					n += type < 0 || e.getKey() == type ? e.getValue() : 0;
			c.send(0x8231, o.l(f.id).s(type).l((n + 9) / 10).l(n * 5L));
			return false;
		}
		case 0x123F: {
			// 研究科技（ArmyPage.updateStudy）：long 封地, byte 书院的位置, short 科技, byte 等级, byte 0, byte 付黄金
			// -> ArmyPage.onPacket823F：byte 结果；0 时道具块, long 铜钱, long 上限；再科技表
			Fief f = p.fief(in.l());
			in.b();
			int t = in.s();
			long[] tech = p.techs.get(t);
			int lv = tech == null ? 0 : (int) tech[0];
			int[] cost = GameState.techCost(t, lv + 1);
			int code = GameState.tech(t) == null || lv >= 3 ? 1 : f.levelOf(3) == 0 ? 2 : tech != null && tech[1] == 0 ? 3 : researching(p) ? 4
					: p.copper < cost[0] || p.silver < cost[1] ? 5 : 0;
			if(code == 0){
				p.copper -= cost[0];
				p.silver -= cost[1];
				p.techs.put(t, new long[]{lv, 0, f.id, GameState.now() + cost[2] * 1000L});
				GameState.bag(o.b(0), p).l(p.copper).l(100000);
			}else
				o.b(code == 5 ? -5 : code);
			if(code != 5)
				techTable(o, p);
			c.send(0x823F, o);
			return code == 0;
		}
		case 0x1244: {
			// 取消研究：long 封地, long 建筑, short 科技 -> 0x8244（同 0x823F）
			in.l();
			in.l();
			long[] tech = p.techs.get(in.s());
			boolean ok = tech != null && tech[1] == 0;
			if(ok)
				tech[1] = 1;
			if(ok)
				GameState.bag(o.b(0), p).l(p.copper).l(100000);
			else
				o.b(1);
			c.send(0x8244, techTable(o, p));
			return ok;
		}
		case 0x1102: {
			// 商城购买：long 商品, short 数量, byte 付款方式（0 黄金, 1 白银）-> ArmyPage.onPacket8102：结果, 提示, 道具块, long 商品, int 数量, short 黄金价, short 白银价
			int code = (int) in.l(), n = Math.max(1, in.s());
			boolean silver = in.b() == 1, ok = buy(p, o, code, n, silver);
			c.send(0x8102, o.l(code).i(p.count(code)).s(price(code)).s(price(code) * 10));
			return ok;
		}
		case 0x3183: {
			// reqNicknameList：byte 有名字, long id, UTF 名 -> HdNotices.onPacketA183：boolean 应用, short 序号, long 自己, UTF 说明, short 条数,
			// 每条 long id, byte 版本, UTF 名, UTF 标题, UTF 描述, UTF 简述, boolean 可用, short 图标, long 时间, byte 成就数
			// 列出全部称号（GameState.TITLES），角色拥有的可用；版本即名字的颜色级（1..5）；说明即正在用的称号名
			o.z(true).s(0).l(p.roleId).u((String) GameState.TITLES[p.title - 1][1]).s(GameState.TITLES.length);
			for(Object[] t : GameState.TITLES){
				int id = (Integer) t[0];
				boolean owned = false;
				for(Object[] mine : p.titles)
					owned |= mine[0].equals(id);
				o.l(id).b(Math.min(5, 1 + (id - 1) / 5)).u((String) t[1]).u((String) t[1]).u("称号：" + t[1]).u("").z(owned).s(700 + id).l(0).b(0);
			}
			c.send(0xA183, o);
			return false;
		}
		case 0x3184: {
			// activationNickname：long 称号 -> 0xA184：byte 结果, UTF 提示
			int id = (int) in.l();
			boolean ok = false;
			for(Object[] t : p.titles)
				ok |= t[0].equals(id);
			if(ok)
				p.title = id;
			c.send(0xA184, o.r(ok ? 0 : 1, ok ? "称号已更换" : "没有这个称号"));
			return ok;
		}
		case 0x3187: {
			// AchievePage.sendGainAward：long 任务, byte 有名字 -> 0xA187：byte 结果, 任务表；0 时 byte 体力, long 白银, long 黄金, long 返利券, 道具块；UTF 提示
			long id = in.l();
			boolean ok = isDone(p, id) && !p.achieved.contains(id);
			if(ok){
				p.achieved.add(id);
				p.gold += 5;
			}
			awards(o.b(ok ? 0 : 1), p);
			if(ok)
				GameState.bag(o.b((int) p.stamina).l(p.silver).l(p.gold).l(0), p);
			c.send(0xA187, o.u(ok ? "黄金 5" : "还不能领取"));
			return ok;
		}
		default:
			return null;
		}
	}

	/* 请求号 cmd 的回应号：0x6xxx 或上 0x8000，其余加 0x7000 */
	/* VIP：各级所需的充值黄金；各项 {项, 所需等级}，按 AutoSettings.layoutItems 的格子顺序（显示 VIP、一键加忠、一键征收 ...） */
	static final long[] VIP_EXP = {0, 100, 500, 1000, 2000, 5000, 10000, 20000};
	static final int[][] VIP_ITEMS = {{4, 0}, {1, 1}, {2, 1}, {5, 2}, {6, 2}, {7, 3}, {8, 3}, {9, 4}, {10, 4}, {12, 5}, {13, 5}, {14, 6}, {18, 6}, {20, 7}};
	static final String[] VIP_NAMES = {"显示 VIP", "一键加忠", "一键征收", "自动加体", "自动内政", "自动科技", "扫荡黄巾", "自动救兵", "自动闯关", "定时加忠", "自动劝降", "自动营救",
			"自动捐献", "俘虏设置"};

	static int vipLevel(Player p){
		int level = 0;
		while(level + 1 < VIP_EXP.length && p.vipExp >= VIP_EXP[level + 1])
			level++;
		return level;
	}

	/* VIP 等级 level 开放的各项：short 条数, 每条 UTF */
	static void vipPerks(Out o, int level){
		int n = 0;
		for(int[] v : VIP_ITEMS)
			if(v[1] == level)
				n++;
		o.s(n);
		for(int i = 0; i < VIP_ITEMS.length; i++)
			if(VIP_ITEMS[i][1] == level)
				o.u(VIP_NAMES[i]);
	}

	/* 佣兵的价钱（黄金） */
	static final int HIRE = 100;
	/* 刷新佣兵的黄金价与刷新后可换上的佣兵 */
	static final int REFRESH = 10;
	static final String[] MERCENARIES = {"张嶷", "马忠", "廖化", "王平", "句扶", "张翼"};

	/* 佣兵一行：int 头像, int, UTF 名, short, byte 属性, short 值 */
	static Out hire(Out o, General h){
		return o.b(1).i(h.icon).i(0).u(h.name).s(0).b(0).s(h.level);
	}

	static int reply(int cmd){
		return cmd >= 0x6000 && cmd < 0x7000 ? cmd | 0x8000 : (cmd + 0x7000) & 0xffff;
	}

	/* 0x0001：UTF 账号, UTF 会话令牌, UTF 客户端信息 -> 0x8001：byte 结果, long 服务器时间, long 角色 id, UTF 角色名 */
	static boolean login(Session c, In in){
		String account = in.u(), token = in.u();
		if(PassportServer.server != null){
			String owner;
			synchronized(PassportServer.class){
				owner = PassportServer.sessions.get(token);
			}
			if(owner == null || !owner.equals(account)){
				// 令牌不对：账号异常
				c.send(0xFFFC, new Out());
				return false;
			}
		}
		Player p = GameState.login(account);
		c.player = p;
		c.send(0x8001, new Out().b(0).l(GameState.now()).l(p.roleId).u(p.name));
		// 国家表：0x800A 的 byte 0（国家表）, byte 0, 再 byte 数量, 每项 byte id, UTF 名
		c.send(0x800A, GameState.countries(new Out().b(0).b(0)));
		c.send(0x8104, GameState.bag(new Out(), p));
		c.send(0x8024, new Out().l(GameState.now()));
		return true;
	}

	/* 一句聊天记进 GameState.chat 并发出 0x8174：私聊（to 不为 null）只发给双方 */
	static void say(int ch, Player from, Player to, String text){
		Object[] m = {ch, GameState.id(), from.name, text, GameState.now(), to == null ? null : to.name};
		GameState.chat.add(m);
		while(GameState.chat.size() > 100)
			GameState.chat.remove(0);
		Out o = new Out().b(ch).l((Long) m[1]).u(from.name).u(text).l((Long) m[4]);
		if(to == null){
			GameServer.broadcast(0x8174, o);
			return;
		}
		List<Session> all;
		synchronized(GameServer.sessions){
			all = new ArrayList<Session>(GameServer.sessions);
		}
		for(Session s : all)
			if(s.player == from || s.player == to)
				s.send(0x8174, o);
	}

	static boolean online(Player x){
		if(x.account.equals(GameState.FRIEND))
			return true;
		synchronized(GameServer.sessions){
			for(Session s : GameServer.sessions)
				if(s.player == x)
					return true;
		}
		return false;
	}

	/* 对将领 id 用 n 个道具 code：回应 g（GeneralExtend.readResult，道具块） */
	static boolean generalItem(Session c, Player p, int cmd, long id, int code, int n){
		int g = reply(cmd);
		General x = p.general(id);
		n = Math.max(1, n);
		Out o = new Out();
		if(x == null || !p.use(code, n)){
			c.send(g, o.r(1, x == null ? "没有这名将领" : GameState.itemName(code) + "不足"));
			return false;
		}
		if(code == 104)
			x.loyalty = Math.min(100, x.loyalty + 10 * n);
		else
			x.exp += 1000 * n;
		while(x.exp >= x.level * 200){
			x.exp -= x.level * 200;
			x.level++;
		}
		GameState.general(o.r(0, "使用了" + GameState.itemName(code) + " x" + n).b(0).l(x.id), x, p);
		c.send(g, GameState.bag(o, p));
		return true;
	}

	/* 将领操作（花铜钱）：回应 g（GeneralExtend.readResult，资源块） */
	static boolean generalMoney(Session c, Player p, int g, long id){
		General x = p.general(id);
		Out o = new Out();
		if(x == null || p.copper < 500){
			c.send(g, o.r(1, x == null ? "没有这名将领" : "铜钱不足"));
			return false;
		}
		p.copper -= 500;
		x.growth++;
		GameState.general(o.r(0, OK).b(0).l(x.id), x, p);
		c.send(g, GameState.money(o, p));
		return true;
	}

	/* 关卡 id 的状态：0 未开启 1 可挑战 2 已通关 */
	static int stage(Player p, long id){
		Integer s = p.stageStates.get(id);
		if(s != null)
			return s;
		return id % 100 == 1 || p.stageStates.get(id - 1) != null ? 1 : 0;
	}

	/* 任务：{id, 名, 说明, 状态（0 进行中 1 已完成待领 2 已领）}，按角色的状态算 */
	static Object[][] tasks(Player p){
		Fief f = p.fiefs.get(0);
		// 每日登录：角色登录了就完成
		Object[][] t = {{31000L, "每日登录", "登录游戏", true}, {31001L, "官府升到 4 级", "升级官府", f.levelOf(0) >= 4}, {31002L, "拥有 1000 名士兵", "招募士兵", p.population() >= 1000},
				{31003L, "招募 4 名将领", "招募将领", p.generals.get(0).size() >= 4}, {31004L, "通关第一关", "征战", !p.stageStates.isEmpty()}};
		for(Object[] x : t)
			x[3] = p.achieved.contains(x[0]) ? 2 : (Boolean) x[3] ? 1 : 0;
		return t;
	}

	/* 活动 id 的状态：0 进行中，1 可领奖，2 已领（登录有礼登录即达成，封地建设要官府 5 级）；不是活动为 -1 */
	static int activityState(Player p, long id){
		if(id != 8001 && id != 8002)
			return -1;
		if(p.achieved.contains(id))
			return 2;
		return id == 8001 || p.fiefs.get(0).levelOf(0) >= 5 ? 1 : 0;
	}

	static boolean isDone(Player p, long id){
		for(Object[] t : tasks(p))
			if(t[0].equals(id))
				return (Integer) t[3] >= 1;
		return false;
	}

	static String award(Player p, long id){
		for(Object[] t : tasks(p))
			if(t[0].equals(id))
				return (String) t[1];
		return "任务 " + id;
	}

	/* AchieveTaskPage.readInfo：4 个页签，各 byte 已完成数, byte 未完成数, 每条 long id, UTF 名, boolean 已达成；最后 short */
	static Out awards(Out o, Player p){
		Object[][] t = tasks(p);
		for(int tab = 0; tab < 4; tab++){
			if(tab != 0){
				o.b(0).b(0);
				continue;
			}
			// 已完成待领的在前一段（读成可领），进行中与已领的在后一段；boolean 为已达成（领奖不要激活码）
			int done = 0;
			for(Object[] x : t)
				if((Integer) x[3] == 1)
					done++;
			o.b(done).b(t.length - done);
			for(int pass = 0; pass < 2; pass++)
				for(Object[] x : t)
					if(((Integer) x[3] == 1) == (pass == 0))
						o.l((Long) x[0]).u((String) x[1]).z((Integer) x[3] >= 1);
		}
		return o.s(0);
	}

	/* 建筑格 slot 的操作（0 建造或升级为 type，1 拆除一级，2 取消），返回 0x8200 的结果码 */
	static int build(Player p, Fief f, Slot slot, int action, int type){
		if(action == 2){
			if(slot.state != 1)
				return 4;
			int[] c = GameState.buildCost(slot.type, slot.level + 1);
			p.food += c[0];
			p.copper += c[1];
			slot.state = 0;
			if(slot.level == 0)
				slot.type = -1;
			return 0;
		}
		if(action == 1){
			if(slot.type < 0 || slot.state == 1 || slot.type == 0)
				return 3;
			if(--slot.level <= 0){
				slot.level = 0;
				slot.type = -1;
			}
			return 0;
		}
		if(slot.state == 1)
			return 4;
		if(slot.type >= 0)
			type = slot.type;
		if(type < 0 || type >= GameState.BUILDINGS.length)
			return 3;
		if(slot.level >= GameState.MAX_LEVEL)
			return 2;
		if(type != 0 && slot.level + 1 > f.levelOf(0))
			return 3;
		if(f.busy() >= 2 + f.extraQueue)
			return 5;
		int[] c = GameState.buildCost(type, slot.level + 1);
		if(!p.pay(c[1], c[0]))
			return 1;
		slot.type = type;
		slot.state = 1;
		slot.end = GameState.now() + c[2] * 1000L;
		return 0;
	}

	/* 在封地 f 的兵营里招募 n 个 type 兵，返回 readResultMessage 的结果码 */
	static int recruit(Player p, Fief f, int type, int n){
		Object[] sd = GameState.soldier(type);
		Slot barracks = null;
		for(Slot x : f.slots)
			if(x.type == GameState.BARRACKS && x.state == 0 && sd != null && x.level >= (Integer) sd[3] && (barracks == null || x.queue.size() < barracks.queue.size()))
				barracks = x;
		if(sd == null || barracks == null || n <= 0)
			return 3;
		if(barracks.queue.size() >= 1 + barracks.level / 2)
			return 2;
		if(!p.pay((long) (Integer) sd[8] * n, (long) (Integer) sd[7] * n))
			return 1;
		long start = GameState.now(), secs = Math.max(1, (long) (Integer) sd[9] * n / 50);
		barracks.queue.add(new long[]{type, n, 0, start + secs * 1000L, GameState.id(), start});
		return 0;
	}

	/* readResultMessage 的其余部分：long 封地, int 兵营数, 每个兵营 PacketHandler.loadSlots 块（byte 1, long 兵营,
	 * byte 项数, 每项 long id, byte 兵种, short 数量, int, int, int 已过秒数, byte 状态, int 总秒数）, long, long */
	static Out recruits(Out o, Fief f){
		int n = 0;
		for(Slot x : f.slots)
			n += x.type == GameState.BARRACKS ? 1 : 0;
		o.l(f.id).i(n);
		for(Slot x : f.slots){
			if(x.type != GameState.BARRACKS)
				continue;
			o.b(1).l(x.id).b(x.queue.size());
			for(long[] q : x.queue){
				int total = (int) Math.max(1, (q[3] - q[5]) / 1000L);
				o.l(q[4]).b((int) q[0]).s((int) q[1]).i(0).i(0).i(Math.min(total, (int) ((GameState.now() - q[5]) / 1000L))).b((int) q[2]).i(total);
			}
		}
		return o.l(0).l(0);
	}

	/* 伤兵 type（负为全部）中的 n 个（0 为全部）治好回到驻军（heal）或遣散 */
	static void moveWounded(Fief f, int type, int n, boolean heal){
		for(Map.Entry<Integer, Integer> e : f.wounded.entrySet()){
			if(type >= 0 && e.getKey() != type)
				continue;
			int k = n > 0 ? Math.min(n, e.getValue()) : e.getValue();
			e.setValue(e.getValue() - k);
			if(heal){
				int[] t = f.troops.get(e.getKey());
				if(t == null)
					f.troops.put(e.getKey(), t = new int[]{0, 1});
				t[0] += k;
			}
		}
		f.wounded.values().removeIf(v -> v == 0);
	}

	/* ArmyPage.readFiefTroops：long 封地, 驻军 byte 数量（byte 兵种, int 数量）, 伤兵 byte 数量（byte 兵种, int 数量） */
	static Out fiefTroops(Out o, Fief f){
		o.l(f.id).b(f.troops.size());
		for(Map.Entry<Integer, int[]> e : f.troops.entrySet())
			o.b(e.getKey()).i(e.getValue()[0]);
		o.b(f.wounded.size());
		for(Map.Entry<Integer, Integer> e : f.wounded.entrySet())
			o.b(e.getKey()).i(e.getValue());
		return o;
	}

	/* ArmyPage.readGarrison：short 部队数, short 上限, short 兵数, short 上限（封地等级 × 1000）, int 士兵, byte 等级, byte 状态, byte 条数,
	 * 每条 long id, int 数量, UTF 名, short 兵种, byte 等级, byte 状态, int 数值, long 主人, UTF 主人名, byte 标记, UTF 附注 */
	static Out garrison(Out o, Player p, Fief f){
		int total = 0;
		for(int[] t : f.troops.values())
			total += t[0];
		List<General> gs = new java.util.ArrayList<General>();
		for(General g : p.generals.get(0))
			if(g.fief == f.id)
				gs.add(g);
		o.s(gs.size()).s(10).s(Math.min(Short.MAX_VALUE, total)).s(f.level * 1000).i(total).b(f.level).b(0).b(gs.size());
		for(General g : gs){
			Object[] sd = GameState.soldier(g.soldierType);
			o.l(g.id).i(g.soldiers).u(g.name).s(g.soldierType).b(g.level).b(g.state).i(g.level * 100 + g.soldiers).l(p.roleId).u(p.name).b(0).u(sd == null ? "" : (String) sd[1]);
		}
		return o;
	}

	/* 对封地用道具 code：101 建造与征兵立即完成，102 粮食，103 铜钱，其他只消耗 */
	static void useOnFief(Player p, Fief f, int code){
		if(code == 101){
			for(Slot x : f.slots){
				x.end = Math.min(x.end, GameState.now());
				for(long[] q : x.queue)
					q[3] = Math.min(q[3], GameState.now());
			}
			f.tick();
		}else if(code == 102)
			p.food += 5000;
		else if(code == 103)
			p.copper += 5000;
	}

	static boolean researching(Player p){
		for(long[] t : p.techs.values())
			if(t[1] == 0)
				return true;
		return false;
	}

	/* ByteData.read 的科技表：byte 数量，每项 byte 状态，long 所在封地，UTF 名 */
	static Out techTable(Out o, Player p){
		o.b(p.techs.size());
		for(Map.Entry<Integer, long[]> e : p.techs.entrySet())
			o.b((int) e.getValue()[1]).l(e.getValue()[2]).u(GameState.tech(e.getKey())[1] + " Lv" + e.getValue()[0]);
		return o;
	}

	/* 商城价（黄金） */
	/* 商城买 n 件 code，付黄金或白银（白银价为黄金价的 10 倍）；结果、提示与道具块写进 o */
	static boolean buy(Player p, Out o, int code, int n, boolean silver){
		Object[] item = GameState.item(code);
		int cost = price(code) * n * (silver ? 10 : 1);
			boolean ok = item != null && (silver ? p.silver >= cost : p.gold >= cost);
			if(ok){
				if(silver)
					p.silver -= cost;
				else
					p.gold -= cost;
				p.bag.put(code, p.count(code) + n);
			}
			GameState.bag(o.r(ok ? 0 : 1, ok ? "购买了" + GameState.itemName(code) + " x" + n : item == null ? "没有这件商品" : silver ? "白银不足" : "黄金不足"), p);
		return ok;
	}

	static int price(int code){
		return 5 + code % 10 * 5;
	}

	/* 任务或成就 id 的状态：0 进行中 1 已完成待领 2 已领 */
	/* 成就页读的状态：0 进行中, 2 可领, 3 已领（tasks 的 0/1/2）；菜单文字是成就带的称号名，这里的成就不带称号 */
	// ---------------- 帅府（GameNetHandler 的内政回应） ----------------

	/* 帅府的武将即第一组将领；ItemData.readItems 块：short 个数，每个 long id, short 图标, UTF 名, short 数量（武将的等级）, byte 忠诚, int 俸禄, byte 锁定, byte 效果数 */
	static Out officeItems(Out o, Player p){
		List<General> gs = p.generals.get(0);
		o.s(gs.size());
		for(General g : gs)
			officeItem(o, g);
		return o;
	}

	/* officeItems 的一个：long id, short 图标, UTF 名, short 数量（武将的等级，发俸禄的列表写在名字后）, byte 忠诚, int 俸禄, byte 锁定, byte 效果数 */
	static Out officeItem(Out o, General g){
		return o.l(g.id).s(g.icon).u(g.name).s(g.level).b(g.loyalty).i(g.level * OFFICE_GOLD_RATE).b(0).b(0);
	}

	/* ItemData.readOfficers 块：short 个数，每个 long id, UTF 名, byte 状态, byte 阶段, int 任务, byte 所任衙门的类型（0 未任）；byte 账号类型 */
	static Out officers(Out o, Player p){
		List<General> gs = p.generals.get(0);
		o.s(gs.size());
		for(General g : gs)
			o.l(g.id).u(g.name).b(0).b(0).i(0).b(office(p, g.id) + 1);
		return o.b(0);
	}

	/* 将领 id 所任的衙门，未任为 -1 */
	static int office(Player p, long id){
		for(int i = 0; i < p.officeHolders.length; i++)
			if(p.officeHolders[i] == id)
				return i;
		return -1;
	}

	/* BattleState.readState 块：UTF 说明, int 任期剩余秒, int 每黄金抵的俸禄, int 现有的俸禄, short 刷新要的道具数, short 刷新的黄金价, byte 候选数，
	 * 每个 long id, UTF 名, short 图标, short 类型, byte 状态, byte 效果数, byte 加成数, short 等级, int 拥有数。候选栏空了补满三个 */
	static Out officeState(Out o, Player p){
		for(int i = p.candidates.size(); i < 3; i++){
			General g = new General("", 5 + i, 1 + i, p.fiefs.get(0).id);
			g.name = CANDIDATES[(int) (g.id % CANDIDATES.length)];
			p.candidates.add(g);
		}
		o.u("府邸：" + OFFICE_INFO[0]).i(0).i(OFFICE_GOLD_RATE).i((int) p.salary).s(0).s(OFFICE_REFRESH_GOLD).b(p.candidates.size());
		for(General g : p.candidates)
			o.l(g.id).u(g.name).s(g.icon).s(1).b(0).b(0).b(0).s(g.level).i(0);
		return o;
	}

	/* 0xE308（readItemUpdate）：衙门 k 的在任者换成 g（操作 1）或空出（操作 2，g 为卸任者）：byte 码, UTF, byte 类型, byte 操作, long uid,
	 * 物品块, int 数量；主类型（府邸，只有它可任命）再跟 short 经验 */
	static void officeHolder(Session c, int k, int op, General g){
		c.send(0xE308, officeItem(new Out().r(0, "").b(k + 1).b(op), g).i(op == 1 ? 1 : 0).s(0));
	}

	/*
	 * 官员操作（ReqOfficerControl）：byte 控制, long 武将（发俸禄时 -1，再跟 byte 个数与各 long 武将）, byte 付费方式
	 * -> 0xE305（readEventUpdate）：byte 码, UTF；码不小于 0 时 byte 事件, long id，事件 0/1 跟武将块，3 跟 int 现有的俸禄、byte 个数、每个 long 武将, byte 状态, byte 阶段。
	 * 控制 0 招募候选，1 任命为府邸的主官，3 发俸禄（每人忠诚 +10，至多 100；付方式 0 付俸禄，1 付黄金，每人的俸禄如确认框所算：
	 * 等级 × 每黄金抵的俸禄，离上限不足 10 时按所差折算，黄金为它除以每黄金抵的俸禄；新的忠诚随 0xE308 操作 0 的物品块送去），4 罢免
	 */
	static boolean officeControl(Session c, Player p, In in, Out o){
		int control = in.b();
		long id = in.l();
		List<General> own = p.generals.get(0);
		General g = p.general(id);
		if(control == 0){
			for(General x : p.candidates)
				g = x.id == id ? x : g;
			if(g == null || !p.candidates.remove(g)){
				c.send(0xE305, o.r(-1, "这个候选已被招走"));
				return false;
			}
			own.add(g);
			c.send(0xE305, officers(o.r(0, "招募了 " + g.name).b(0).l(id), p));
			return true;
		}
		if(control == 3){
			List<General> paid = new ArrayList<General>();
			long salary = 0, gold = 0;
			for(int n = in.b(), i = 0; i < n; i++){
				General x = p.general(in.l());
				if(x != null && own.contains(x) && x.loyalty < 100){
					paid.add(x);
					int pay = x.level * OFFICE_GOLD_RATE * Math.min(10, 100 - x.loyalty) / 10;
					salary += pay;
					gold += pay / OFFICE_GOLD_RATE;
				}
			}
			boolean byGold = in.b() == 1;
			if(paid.isEmpty() || (byGold ? p.gold < gold : p.salary < salary)){
				c.send(0xE305, o.r(-1, paid.isEmpty() ? "没有可发俸禄的武将" : byGold ? "黄金不足" : "俸禄不足"));
				return false;
			}
			if(byGold)
				p.gold -= gold;
			else
				p.salary -= salary;
			o.r(0, byGold ? "发放了俸禄，花费黄金 " + gold : "发放了俸禄 " + salary).b(3).l(-1L).i((int) p.salary).b(paid.size());
			for(General x : paid){
				x.loyalty = Math.min(100, x.loyalty + 10);
				o.l(x.id).b(0).b(0);
				c.send(0xE308, officeItem(new Out().r(0, "").b(1).b(0), x).i(0));
			}
			c.send(0xE305, o);
			return true;
		}
		if(g == null || !own.contains(g) || control != 1 && control != 4){
			c.send(0xE305, o.r(-1, "没有这个武将"));
			return false;
		}
		int k = office(p, id);
		if(control == 4){
			if(k < 0){
				c.send(0xE305, o.r(-1, g.name + " 没有任职"));
				return false;
			}
			p.officeHolders[k] = 0;
			officeHolder(c, k, 2, g);
			c.send(0xE305, officers(o.r(0, "罢免了 " + g.name).b(1).l(id), p));
			return true;
		}
		p.officeHolders[0] = id;
		officeHolder(c, 0, 1, g);
		c.send(0xE305, officers(o.r(0, g.name + " 任" + OFFICES[0] + "主官").b(1).l(id), p));
		return true;
	}

	static int achieveState(int st){
		return st == 0 ? 0 : st + 1;
	}

	static int state(Player p, long id){
		for(Object[] t : tasks(p))
			if(t[0].equals(id))
				return (Integer) t[3];
		return 0;
	}

	/* 解锁了的战法表：int 条数，每条 short 战法, byte 阶（0 在学，1 学成）, int 进度, byte 等级 */
	static Out strategies(Out o, Player p){
		int n = 0;
		for(int lv : p.strategies.values())
			n += lv >= 0 ? 1 : 0;
		o.i(n);
		for(Map.Entry<Integer, Integer> e : p.strategies.entrySet())
			if(e.getValue() >= 0)
				o.s(e.getKey()).b(e.getValue() > 0 ? 1 : 0).i(p.studied.getOrDefault(e.getKey(), 0)).b(e.getValue());
		return o;
	}

	/* PlayerData.readAssignments：byte 帅位数，每个 long 将领，short 战法（空为 -1），byte 等级 */
	static Out assignments(Out o, Player p){
		o.b(p.seats.size());
		for(long[] e : p.seats)
			o.l(e[0]).s((int) e[1]).b(p.strategies.getOrDefault((int) e[1], 0));
		return o;
	}

	/* 区服任务（标签页 61001）：编号, 名, 所需挑战积分；积分为过关数 × 10 */
	static final Object[][] CHALLENGE_TASKS = {{1, "初试身手", 0}, {2, "渐入佳境", 50}, {3, "百战百胜", 100}};

	/* 区服任务的状态：2 已领，1 可领，0 未达成 */
	static int challengeState(Player p, String key){
		for(Object[] t : CHALLENGE_TASKS)
			if(String.valueOf(t[0]).equals(key))
				return p.challengeClaims.contains(key) ? 2 : p.stageStates.size() * 10 >= (Integer) t[2] ? 1 : 0;
		return 0;
	}

	/* 0xE331（ChallengeData.handleChallengeReply）：long 任务, byte 0, UTF, long，再按标签页：
	 * 61001 byte 任务数，每个 int 编号, UTF 名, UTF 说明, int 积分, byte 奖励数（short 道具, int 数量）, byte 状态；int 进度, int 进度上限
	 * 61002 byte 名次奖励数，每个 int 编号, UTF 名, UTF 说明, int 名次上下界, byte 奖励数（同上）, byte 状态；int, int
	 * 61003 UTF 奖励名, long 数量, int 份数, byte 状态（0 可领） */
	static Out challengeTab(Out o, Player p, long tab){
		o.l(tab).b(0).u("").l(0);
		int score = p.stageStates.size() * 10;
		if(tab == 61001){
			o.b(CHALLENGE_TASKS.length);
			for(Object[] t : CHALLENGE_TASKS)
				o.i((Integer) t[0]).u((String) t[1]).u("挑战积分达到 " + t[2]).i((Integer) t[2]).b(1).s(105).i(1).b(challengeState(p, String.valueOf(t[0])));
			return o.i(score).i((Integer) CHALLENGE_TASKS[CHALLENGE_TASKS.length - 1][2]);
		}
		if(tab == 61002)
			return o.b(2).i(11).u("区服第一").u("全服挑战积分第 1 名").i(1).i(1).b(1).s(101).i(5).b(0)
					.i(12).u("区服前十").u("全服挑战积分第 2 到 10 名").i(2).i(10).b(1).s(101).i(2).b(0).i(0).i(0);
		return o.u("铜钱").l(500).i(1).b(p.challengeClaims.contains("") ? 1 : 0);
	}

	/* ArenaManagePage.readRivals：short 条数，每条 long 编号, UTF 名, short 等级, int 名次, int 战力 */
	static Out rivals(Out o, Player p){
		String[] names = {"对手甲", "对手乙", "对手丙"};
		o.s(names.length);
		for(int i = 0; i < names.length; i++)
			o.l(5000 + i).u(names[i]).s(p.level + i).i(Math.max(1, p.arenaRank - 5 - i * 5)).i(1000 + i * 300);
		return o;
	}

	/*
	 * 竞技场的一场战斗（BattleField.readBattleStart 读的 0x8706）：byte 0, byte 4（竞技场）, short 标志, boolean 可选目标, byte 地图 0,
	 * long 种子, int 已过毫秒, 两方各 short 行军步数；两方的后备区（byte 列数 0）；两方的战斗区（空，field）；再是全部指令（fight）。
	 * 己方为自己的将领，对方为对手 rival 的三支部队
	 */
	static Out arenaBattle(Out o, Player p, long rival){
		o.b(0).b(4).s(0).z(false).b(0).l(rival).i(0).s(40).s(40);
		List<Object[]> cmds = fight(p.generals.get(0), rival);
		return commands(field(o.b(0).b(0)), cmds, 0, cmds.size());
	}

	/*
	 * 地图战的开场（BattleField.loadState 读的 0x8702，开战时 GameServer.Session.sync 推一次）：byte 0, byte 0（地图战）, short 标志,
	 * boolean 可选目标, byte 地图 0, long 种子, int 已过毫秒, 两方各 short 行军步数、short 行军的行数 0；两方的后备区（byte 列数 0）；
	 * 两方的战斗区（空，field）；到了时刻的指令（due）；boolean 无战绩
	 */
	static Out mapBattle(Fight f){
		Out o = new Out().b(0).b(0).s(0).z(false).b(0).l(f.seed).i((int) (GameState.now() - f.start)).s(40).s(0).s(40).s(0);
		return due(field(o.b(0).b(0)), f).z(false);
	}

	/* 地图战里到了时刻（再加客户端隔 2 秒再取一次的时间）还没发出的指令 */
	static Out due(Out o, Fight f){
		int from = Math.max(0, f.sent), to = from;
		while(to < f.commands.size() && (Integer) f.commands.get(to)[0] <= GameState.now() - f.start + 2000L)
			to++;
		f.sent = to;
		return commands(o, f.commands, from, to);
	}

	/* 两方的战斗区：byte 3 列，每列 byte 5 格, 各 long -1（空，部队由指令带进来） */
	static Out field(Out o){
		for(int side = 0; side < 2; side++){
			o.b(3);
			for(int col = 0; col < 3; col++){
				o.b(5);
				for(int row = 0; row < 5; row++)
					o.l(-1L);
			}
		}
		return o;
	}

	/* BattleField.readBattleCommands：short 条数，再是 cmds 的第 from 到 to 条 */
	static Out commands(Out o, List<Object[]> cmds, int from, int to){
		o.s(to - from);
		for(int k = from; k < to; k++)
			raw(o, (Out) cmds.get(k)[1]);
		return o;
	}

	/*
	 * 一仗的指令，按时刻排好，每条 {Integer 时刻毫秒, Out 指令}（byte 指令, int 时刻毫秒, 内容）：
	 * 1 入场（long id, byte 方, UTF 名, short 光环, short 兵种, int 兵数, boolean, int 行军毫秒, short 计时；高清界面没有末尾的 short 状态），
	 * 3 进战斗区（long id, byte 方, byte 格（BattleField.rotateDirection 转换前）, byte 列），6 攻击（byte 攻方数, 每个 long id, short 标志 4096 出手；
	 * byte 受方数, 每个 long id, short 标志 8192 受击, int, int 剩余兵数），5 退场（long id, byte 0 阵亡），7 战斗结束（byte）。
	 * 己方为 own 的前三个将领，对方为 enemy 的三支守军（id enemy * 10 + i）；己方先攻，三轮后对方全灭
	 */
	static List<Object[]> fight(List<General> own, long enemy){
		List<Object[]> cmds = new ArrayList<Object[]>();
		int n = Math.min(3, own.size());
		long[][] ids = new long[2][3];
		int[][] troops = new int[2][3];
		// 格 0、1、2 写成转换前的 3、1、0
		int[] rows = {3, 1, 0};
		for(int side = 0; side < 2; side++){
			for(int i = 0; i < 3; i++){
				General g = side == 0 && i < n ? own.get(i) : null;
				if(side == 0 && g == null)
					continue;
				ids[side][i] = g != null ? g.id : enemy * 10 + i;
				troops[side][i] = g != null ? Math.max(1, g.soldiers) : 80 + i * 10;
				String name = g != null ? g.name : "守军" + (i + 1);
				at(cmds, 1, i * 300).l(ids[side][i]).b(side).u(name).s(0).s(g != null ? g.soldierType : 1 + i).i(troops[side][i]).z(false).i(0).s(0);
				at(cmds, 3, 800 + i * 300).l(ids[side][i]).b(side).b(rows[i]).b(0);
			}
		}
		for(int round = 0; round < 3; round++){
			int side = round % 2 == 0 ? 0 : 1, other = 1 - side;
			int k = side == 0 ? n : 3;
			Out c = at(cmds, 6, 3000 + round * 1500).b(k);
			for(int i = 0; i < k; i++)
				c.l(ids[side][i]).s(4096);
			int m = other == 0 ? n : 3;
			c.b(m);
			for(int i = 0; i < m; i++){
				troops[other][i] = round == 2 ? 0 : troops[other][i] * 2 / 3;
				c.l(ids[other][i]).s(8192).i(0).i(troops[other][i]);
			}
		}
		for(int i = 0; i < 3; i++)
			at(cmds, 5, 7500).l(ids[1][i]).b(0);
		at(cmds, 7, 9000).b(0);
		cmds.sort((a, b) -> (Integer) a[0] - (Integer) b[0]);
		return cmds;
	}

	/* 一条指令 op（时刻 ms）加进 cmds，返回它的 Out 好接着写内容 */
	static Out at(List<Object[]> cmds, int op, int ms){
		Out o = new Out().b(op).i(ms);
		cmds.add(new Object[]{ms, o});
		return o;
	}

	/* short 行数，每行 UTF */
	static Out lines(Out o, String... lines){
		o.s(lines.length);
		for(String l : lines)
			o.u(l);
		return o;
	}

	/* 把 b 的内容接在 a 后 */
	static Out raw(Out a, Out b){
		byte[] bytes = b.bytes();
		for(byte x : bytes)
			a.b(x);
		return a;
	}
}
