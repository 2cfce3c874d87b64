/* Stand-in for the game's server: the in-memory game state (roles, fiefs, buildings, soldiers, items, generals) and the blocks the replies carry. */
package valneRen.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import scriptAPI.baseAPI.BaseUtil;
import valneRen.stub.GameServer.Out;

/*
 * 游戏的状态，只在内存里，由 GameServer 的各连接共用（改动都在 synchronized(GameState.class) 中）。
 * 每个账号一个角色（Player）：资源、一块封地（建筑格、征兵队列、驻军与伤兵、科技）、背包里的道具、将领与俘虏、
 * 称号、邮件设置、消息条目、关卡等。配置表（建筑、科技、兵种、战法、道具）与世界地图上的城池所有角色共用。
 * 写出的各块与客户端读它们的代码一一对应（见各方法的注释）
 */
public class GameState {

	/* 客户端版本号（同步包里的 int）：不小于 1430000 时 0x1202、0x1204 多带一个 short */
	static final int VERSION = 1430000;

	// ---------------- 配置表 ----------------

	/* 建筑：类型, 名, 说明；满级 MAX_LEVEL。类型按客户端（ArmyPage）的分法：0 出铜钱，1 人口，2 出粮食，3 书院（FiefData.ACADEMY），
	 * 4 以上为军事建筑（4 兵营招募士兵），6 为伤兵营 */
	static final Object[][] BUILDINGS = {{0, "官府", "封地的中枢，决定其他建筑的等级上限"}, {1, "民居", "增加人口与铜钱收入"}, {2, "农田", "出产粮食"},
			{3, "书院", "研究科技"}, {4, "兵营", "招募士兵"}, {5, "仓库", "存放资源"}, {6, "伤兵营", "收治伤兵"}};
	static final int BARRACKS = 4;
	/* 兵种的图标：客户端兵种图（ArmyPage.soldierIcons）的号 */
	static final int[] SOLDIER_ICONS = {2200, 2162, 2197, 2183, 2283, 2253};
	static final int MAX_LEVEL = 5;
	/* 建筑的图标：与客户端选建筑格子的图（ArmyPage.houseIcons，依次为类型 1..6、8）同号；官府用剩下的那张 */
	static final int[] BUILDING_ICONS = {2178, 2281, 2174, 2191, 2268, 2289, 2245};
	/* 建筑标签页的类型表 */
	static final int[][] BUILD_TABS = {{0, 1, 2, 5}, {3, 4, 6}};
	/* 科技：id, 名, 满级 3 */
	static final Object[][] TECHS = {{1, "农耕术"}, {2, "冶铁术"}, {3, "兵法"}};
	/* 兵种：id, 名, 说明, 所需兵营等级, 攻, 防, 生命, 粮, 铜, 训练秒数 */
	static final Object[][] SOLDIERS = {{1, "步兵", "均衡的近战兵种", 1, 20, 20, 100, 10, 20, 5}, {2, "弓兵", "远程攻击", 2, 30, 10, 80, 12, 25, 6},
			{3, "骑兵", "高机动的突击兵种", 3, 35, 15, 120, 20, 40, 8}};
	/*
	 * 道具：编号, 类别（ArmyPage 的道具类别：0 加速，7、8 封地增产，由封地页的增产按钮用；10 迁封，编号 6 随机迁、8 按城名迁；11 改名；
	 * 9 加建筑队列；1 拆除整座建筑）, 名, 说明（页面把效果接在它后面）, 效果
	 */
	static final Object[][] ITEMS = {{101, 0, "加速令", "可以", "让建筑或征兵立即完成"}, {102, 8, "粮草包", "使用后", "粮食 +5000"},
			{103, 7, "铜钱袋", "使用后", "铜钱 +5000"}, {104, 1, "忠诚令", "使用后将领", "忠诚 +10"}, {105, 1, "经验书", "使用后将领", "经验 +1000"},
			{6, 10, "迁城令", "可以", "把封地迁到一座空城"}, {107, 11, "改名卡", "可以", "更改封地的名字"}, {108, 3, "兵书", "学习战法所需，", "战法进度 +100"},
			{8, 10, "定向迁城令", "可以", "把封地迁到指定的城池"}, {109, 9, "徭役令", "可以", "多一个建筑队列"}, {110, 1, "拆除令", "可以", "拆除一整座建筑"}};
	/* 拆除整座建筑所用的道具（类别 1） */
	static final int DEMOLISH_ITEM = 110;
	/* 活动页（BanyouScreen）里的功能项：编号, 名, 说明, 功能（代码表里的类别，BanyouScreen.runAction 按它打开页面，1..16 各一项：16 成长页，13 编组页并以派遣方式打开封地菜单） */
	static final Object[][] ACTIVITIES = {{201, "成长之路", "完成成就，一步步变强", 16}, {202, "派遣部队", "把驻军将领派往别的城池", 13},
			{203, "战场信息", "看看战场上的消息", 1}, {204, "编组部队", "把将领编成部队", 2}, {205, "建设封地", "回到城池画面建设", 3},
			{206, "封地部队", "看看封地里的部队", 4}, {207, "本国", "看看本国的情况", 5}, {208, "招募将领", "招募新的将领", 6},
			{209, "军事总览", "各封地的兵力与伤兵", 7}, {210, "世界地图", "在地图上找城池", 8}, {211, "封地管理", "打开封地页", 9},
			{212, "任务", "完成任务领奖励", 10}, {213, "书院升级", "升级书院", 11}, {214, "征战", "出征各关", 12},
			{215, "军团", "加入或建立军团", 14}, {216, "收集", "收集物品换奖励", 15}};
	/* 帅位的上限，谋略上限的顶 */
	static final int SEATS = 5, SP_TOP = 500, SP_GOLD = 20;
	/* 加 100 战法经验上限的黄金价（StrategyConfig.gold，一千为十倍） */
	static final int EXP_GOLD = 10;
	/* 一本兵书给在学战法的进度 */
	static final int BOOK_EXP = 100;
	/* 战法：id, 名, 满级 3 */
	static final Object[][] STRATEGIES = {{1, "火攻"}, {2, "伏兵"}, {3, "鼓舞"}};
	/* 世界地图上的城池：id, 名, x, y, 等级, 类型 */
	static final Object[][] CITIES = {{1, "洛阳", 10, 8, 3, 0}, {2, "长安", 4, 8, 3, 0}, {3, "许昌", 13, 10, 2, 1}, {4, "邺城", 12, 4, 2, 1}, {5, "襄阳", 9, 14, 2, 1},
			{6, "成都", 2, 15, 2, 1}, {7, "建业", 18, 12, 2, 1}, {8, "宛城", 8, 11, 1, 2}};
	static final String[] CITY_TYPES = {"都城", "州城", "县城"};
	static final String[] CITY_LEVELS = {"", "小城", "中城", "大城"};
	static final String[] COUNTRIES = {"魏", "蜀", "吴"};
	/* 称号表（id, 名）：角色页的称号页列出全部 23 条，角色拥有的（Player.titles）可用；客户端把第 23 条当作集齐其余称号后才得的那条 */
	static final Object[][] TITLES = new Object[23][];
	static {
		String[] named = {"初出茅庐", "一方诸侯", "百战之将"};
		for(int i = 0; i < TITLES.length; i++)
			TITLES[i] = new Object[]{i + 1, i < named.length ? named[i] : "称号" + (i + 1)};
	}
	/* 世界地图上城池的主人（城池 id -> 名字） */
	static final Map<Long, String> cityOwners = new LinkedHashMap<Long, String>();

	/* 行军（出征、回程）的时长 */
	static final long MARCH_MS = 3000L;

	/* 全部角色（账号 -> 角色） */
	static final Map<String, Player> players = new LinkedHashMap<String, Player>();
	static long nextId = 100000L;

	/* 聊天：{频道, id, 发送者, 内容, 时间, 私聊的对象（公共频道为 null）} */
	static final List<Object[]> chat = new ArrayList<Object[]>();

	/* 本机的另一个角色（账号即名字）：好友表里有它，总在线，私聊它时它回话；它不占城池 */
	static final String FRIEND = "孙仲谋";

	/* 新的一局：只有另一个角色，没有聊天和城主（GameServer 每次启动时调用，前一次运行留下的角色不带过来） */
	static void reset(){
		players.clear();
		chat.clear();
		nextId = 100000L;
		players.put(FRIEND, new Player(FRIEND));
		cityOwners.clear();
	}

	static long id(){
		return ++nextId;
	}

	/* 服务器的时间：客户端所走的同一个时钟（BaseUtil.getCurTime），如同设备上两边都走墙上时间；宿主下它随帧前进 */
	static long now(){
		return BaseUtil.getCurTime();
	}

	/* 到期时刻 end 的剩余秒数，到期后为 0 */
	static int left(long end){
		return (int) Math.max(0L, (end - now() + 999L) / 1000L);
	}

	// ---------------- 角色 ----------------

	static final class Player {
		final String account;
		final long roleId = id(), userId = id();
		String name;
		int level = 5, officialRank = 5, country = 1, portrait = 1;
		/* 帅府各衙门的等级（GameReplies.OFFICES），0 为未开 */
		final int[] offices = {1, 1, 0, 0, 0, 0};
		/* 帅府：各衙门的在任将领 id（0 为空缺），府邸候选栏里的武将，吏部任务刷新过的次数 */
		final long[] officeHolders = new long[6];
		final List<General> candidates = new ArrayList<General>();
		int libRefreshes;
		long exp = 1200, copper = 50000, silver = 3000, gold = 800, food = 40000;
		/* 府邸的俸禄：发俸禄时付它，或按每黄金抵的俸禄付黄金 */
		long salary = 3000;
		long honor = 120, prestige = 300, stamina = 80, maxStamina = 100;
		long legionId = -1L;
		String legionName = "";
		String phone = "";
		final List<Fief> fiefs = new ArrayList<Fief>();
		/* 背包：道具编号 -> 数量 */
		final Map<Integer, Integer> bag = new LinkedHashMap<Integer, Integer>();
		/* 将领：组 0 自己的，组 1 俘虏 */
		final List<List<General>> generals = new ArrayList<List<General>>();
		/* 科技 id -> {等级, 状态（0 研究中，1 空闲）, 所在封地, 到期时刻} */
		final Map<Integer, long[]> techs = new LinkedHashMap<Integer, long[]>();
		/* 战法 id -> 等级（-1 未解锁，0 已解锁在学，学成 1..3），在学的战法 id -> 用兵书得的进度 */
		final Map<Integer, Integer> strategies = new LinkedHashMap<Integer, Integer>(), studied = new LinkedHashMap<Integer, Integer>();
		/* 消息条目：{id, 类型（0 消息，主界面的消息钮列出的一类）, 状态} 与标题、正文 */
		final List<long[]> entries = new ArrayList<long[]>();
		final Map<Long, String[]> entryTexts = new LinkedHashMap<Long, String[]>();
		/* 称号 {id, 名}，正在用的称号 */
		final Object[][] titles = {TITLES[0], TITLES[1], TITLES[2]};
		int title = 1;
		/* 邮件设置：等级门槛, 会员门槛, 状态（0 接收全部 1 只收好友）, 分组 */
		int mailLevel, mailVip, mailState, mailGroup;
		/* 托管方式 */
		int autoMode;
		/* VIP：充值得到的黄金（本机不收款，一直为 0）；是否显示 VIP 标记 */
		long vipExp;
		int vipShown;
		/* 战斗方式（GameData.battleMode）：1 普通战斗，0 为新手的演示战斗 */
		int battleMode = 1;
		/* 关卡（ProfilePage）：征战 -> 剩余次数；关卡状态 */
		int stageTimes = 10;
		final Map<Long, Integer> stageStates = new LinkedHashMap<Long, Integer>();
		/* 竞技场：名次、积分、剩余挑战次数、战报 */
		int arenaRank = 120, arenaScore = 1000, arenaTimes = 5;
		final List<String> arenaRecords = new ArrayList<String>();
		/* 成就：已完成的 id */
		final List<Long> achieved = new ArrayList<Long>();
		/* 已招募的名将 id */
		final List<Long> famous = new ArrayList<Long>();
		/* 战法经验与上限，谋略值与上限，帅位（每个 {将领, 战法}，空为 -1；解锁一个加一个，至多 SEATS 个） */
		long strategyExp = 300, strategyExpMax = 1000;
		int sp = 80, spMax = 100;
		/* 角色的部队（成员为第一组将领），战场上的命令与撤回针对它 */
		final long armyId = id();
		/* 领过的挑战奖励：区服任务的编号，个人奖励为 "" */
		final List<String> challengeClaims = new ArrayList<String>();
		final List<long[]> seats = new ArrayList<long[]>(Arrays.asList(new long[]{-1, -1}, new long[]{-1, -1}));
		/* 军情里的行动：{long id, int 种类（1 出征, 3 回程, 4 战报）, 名（客户端在前面接上种类的字：攻打、回程、攻击）, long 到达时刻, long 目标城池, long[] 将领}；出征到达时打一仗，
		 * 换成战报与回程，回程到家后去掉 */
		final List<Object[]> actions = new ArrayList<Object[]>();
		/* 正在打（或最近打完）的地图战，没有为 null */
		Fight fight;
		/* 将领上限，最近一次领俸禄的日子 */
		int maxGenerals = 20;
		/* 可雇的佣兵，雇来的佣兵（也在第一组将领里） */
		final List<General> hires = new ArrayList<General>(Arrays.asList(new General("佣兵·王双", 12, 4, 0), new General("佣兵·文鸯", 15, 5, 0)));
		final List<General> hired = new ArrayList<General>();
		long salaryDay = -1L;

		Player(String account){
			this.account = account;
			name = account.length() == 0 ? "主公" : account;
			Fief f = new Fief(this, (long) 1, CITIES[0][1] + "封地");
			fiefs.add(f);
			cityOwners.put(1L, name);
			for(Object[] i : ITEMS)
				bag.put((Integer) i[0], i[0].equals(101) ? 5 : (Integer) i[1] < 9 ? 3 : 1);
			generals.add(new ArrayList<General>());
			generals.add(new ArrayList<General>());
			String[] own = {"关云长", "张翼德", "赵子龙"};
			for(int i = 0; i < own.length; i++)
				generals.get(0).add(new General(own[i], 10 + i * 3, i + 1, f.id));
			generals.get(1).add(new General("无名校尉", 4, 9, f.id));
			techs.put(1, new long[]{1, 1, f.id, 0});
			for(Object[] s : STRATEGIES)
				strategies.put((Integer) s[0], s[0].equals(1) ? 1 : -1);
			// 消息与它的类型（消息页的页签：0 内政，1 军事）
			String[][] mails = {{"欢迎", "欢迎来到本机服务器，这里的一切都只在内存里。"}, {"系统", "你的封地已经建好，去看看吧。"}, {"军报", "斥候来报：许昌一带有敌军集结。"}};
			int[] types = {0, 0, 1};
			for(int i = 0; i < mails.length; i++){
				long id = id();
				entries.add(new long[]{id, types[i], 0});
				entryTexts.put(id, mails[i]);
			}
			arenaRecords.add("你在竞技场击败了 对手甲");
			// 第二块封地（在长安），封地页与主界面可以换着看
			fiefs.add(new Fief(this, (long) 2, CITIES[1][1] + "封地"));
			cityOwners.put(2L, name);
			// 赵子龙驻在第二块封地（召回时回第一块）
			generals.get(0).get(2).fief = fiefs.get(1).id;
		}

		Fief fief(long id){
			for(Fief f : fiefs)
				if(f.id == id)
					return f;
			return fiefs.isEmpty() ? null : fiefs.get(0);
		}

		General general(long id){
			for(List<General> g : generals)
				for(General x : g)
					if(x.id == id)
						return x;
			return null;
		}

		int count(int code){
			Integer n = bag.get(code);
			return n == null ? 0 : n;
		}

		/* 用掉 n 个道具 code，不够时为 false */
		boolean use(int code, int n){
			int have = count(code);
			if(have < n)
				return false;
			bag.put(code, have - n);
			return true;
		}

		/* 付铜钱与粮食，不够时为 false */
		boolean pay(long c, long g){
			if(copper < c || food < g)
				return false;
			copper -= c;
			food -= g;
			return true;
		}

		/* 到期的建造、征兵与研究：完成 */
		void tick(){
			for(Fief f : fiefs)
				f.tick();
			for(long[] t : techs.values()){
				if(t[1] == 0 && t[3] <= now()){
					t[0]++;
					t[1] = 1;
				}
			}
		}

		/* 派出部队（TroopPage.sendTroops）：行军 MARCH_MS 到目标；驻在封地里的将领离开封地（状态 1），回程到家时回到出发的封地 */
		void send(long[] gs, long target){
			Object[] city = cityById(target);
			String names = "";
			long[] from = new long[gs.length];
			for(int i = 0; i < gs.length; i++){
				General g = general(gs[i]);
				names += g == null ? "" : g.name + " ";
				if(g != null && g.state == 0 && g.fief > 0){
					from[i] = g.fief;
					g.fief = -1L;
					g.state = 1;
				}
			}
			actions.add(new Object[]{id(), 1, (city == null ? "" : city[1]) + (names.isEmpty() ? "" : "（" + names.trim() + "）"), now() + MARCH_MS, target, gs, from});
		}

		/* 到了的出征打一仗（本机总是胜）成为战报并回程，到家的回程去掉。到的是别人的城池（cityOwners 里不是自己，或没有主人、由守军守着）
		 * 且有出征的将领时，这一仗是地图战（fight）：同时只打一仗，打完才成为战报与回程，别的到了的出征等它打完再开战。有变化时为真 */
		boolean march(){
			boolean changed = false;
			for(int i = actions.size() - 1; i >= 0; i--){
				Object[] a = actions.get(i);
				if((Long) a[3] > now())
					continue;
				if(a[1].equals(1)){
					List<General> gs = new ArrayList<General>();
					for(long id : (long[]) a[5])
						if(general(id) != null)
							gs.add(general(id));
					if(fight != null && fight.seed == (Long) a[0]){
						if(fight.end() > now())
							continue;
					}else if(!name.equals(cityOwners.get(a[4])) && !gs.isEmpty()){
						if(fight == null || fight.end() <= now() && !away(fight.seed)){
							fight = new Fight((Long) a[0], GameReplies.fight(gs, (Long) a[0]));
							changed = true;
						}
						continue;
					}
					actions.set(i, new Object[]{a[0], 4, a[2] + "的战报：获胜", a[3], a[4], a[5], a[6]});
					actions.add(new Object[]{id(), 3, "从" + a[2], now() + MARCH_MS, a[4], a[5], a[6]});
					changed = true;
				}else if(a[1].equals(3)){
					long[] gs = (long[]) a[5], from = (long[]) a[6];
					for(int k = 0; k < gs.length; k++){
						General g = general(gs[k]);
						if(g != null && from[k] > 0){
							g.fief = from[k];
							g.state = 0;
						}
					}
					actions.remove(i);
					changed = true;
				}
			}
			return changed;
		}

		/* 出征 id 还没成为战报（在路上或在打） */
		boolean away(long id){
			for(Object[] a : actions)
				if(a[0].equals(id) && a[1].equals(1))
					return true;
			return false;
		}

		long population(){
			long n = 0;
			for(Fief f : fiefs)
				for(int[] t : f.troops.values())
					n += t[0];
			return n;
		}
	}

	// ---------------- 地图战 ----------------

	/* 一场地图战（BattleField 读的 0x8702）：种子为出征的 id，开战时刻，全部指令（GameReplies.fight）；
	 * 发给客户端的指令条数（开战时推出开场，此后客户端每 2 秒用 0x1702 取到了时刻的指令），-1 为还没推出开场 */
	static final class Fight {
		final long seed, start = now();
		final List<Object[]> commands;
		int sent = -1;

		Fight(long seed, List<Object[]> commands){
			this.seed = seed;
			this.commands = commands;
		}

		/* 末条指令（战斗结束）的时刻 */
		long end(){
			return start + (Integer) commands.get(commands.size() - 1)[0];
		}
	}

	// ---------------- 封地 ----------------

	static final class Fief {
		final Player owner;
		final long id = id();
		String name;
		long city;
		int level = 3, tax = 10;
		/* 另加的建筑队列数 */
		int extraQueue;
		final List<Slot> slots = new ArrayList<Slot>();
		/* 驻军：兵种 -> {数量, 等级}；伤兵：兵种 -> 数量 */
		final Map<Integer, int[]> troops = new LinkedHashMap<Integer, int[]>();
		final Map<Integer, Integer> wounded = new LinkedHashMap<Integer, Integer>();

		Fief(Player owner, long city, String name){
			this.owner = owner;
			this.city = city;
			this.name = name;
			int[][] start = {{0, 3}, {4, 2}, {1, 2}, {3, 1}, {2, 2}, {6, 1}, {-1, 0}, {-1, 0}};
			for(int i = 0; i < start.length; i++)
				slots.add(new Slot(start[i][0], start[i][1], i));
			troops.put(1, new int[]{600, 1});
			troops.put(2, new int[]{300, 1});
			wounded.put(1, 40);
		}

		Slot slot(long idOrIndex){
			for(Slot s : slots)
				if(s.id == idOrIndex)
					return s;
			return idOrIndex >= 0 && idOrIndex < slots.size() ? slots.get((int) idOrIndex) : null;
		}

		/* 类型为 type 的建筑中最高的等级 */
		int levelOf(int type){
			int lv = 0;
			for(Slot s : slots)
				if(s.type == type)
					lv = Math.max(lv, s.level);
			return lv;
		}

		void tick(){
			for(Slot s : slots){
				if(s.state == 1 && s.end <= now()){
					s.level++;
					s.state = 0;
				}
				for(int i = s.queue.size() - 1; i >= 0; i--){
					long[] q = s.queue.get(i);
					if(q[3] <= now()){
						int[] t = troops.get((int) q[0]);
						if(t == null)
							troops.put((int) q[0], t = new int[]{0, 1});
						t[0] += (int) q[1];
						s.queue.remove(i);
					}
				}
			}
		}

		int busy(){
			int n = 0;
			for(Slot s : slots)
				if(s.state == 1)
					n++;
			return n;
		}
	}

	/* 建筑格：类型（-1 空地），等级，状态（0 空闲，1 建造中），到期时刻；征兵队列 {兵种, 数量, 状态, 到期时刻, id, 开始时刻} */
	static final class Slot {
		final long id = id();
		int type, level, state, pos;
		long end;
		final List<long[]> queue = new ArrayList<long[]>();

		Slot(int type, int level, int pos){
			this.type = type;
			this.level = level;
			this.pos = pos;
		}
	}

	/* 将领：名, 等级, 头像, 所在封地；带兵 */
	static final class General {
		final long id = id();
		String name;
		int level, icon, state, soldierType = 1, soldiers = 100, growth = 50, loyalty = 80, exp;
		/* 驻在的封地，召回时回到的封地 */
		long fief, home;

		General(String name, int level, int icon, long fief){
			this.name = name;
			this.level = level;
			this.icon = icon;
			this.fief = home = fief;
		}
	}

	static synchronized Player login(String account){
		Player p = players.get(account);
		if(p == null)
			players.put(account, p = new Player(account));
		p.tick();
		return p;
	}

	// ---------------- 配置表的计算 ----------------

	/* 建筑 type 升到 lv 级的 {粮, 铜, 秒数} */
	static int[] buildCost(int type, int lv){
		return new int[]{lv * 400 + type * 50, lv * 600 + type * 80, lv * 5};
	}

	/* 科技 t 升到 lv 级的 {铜, 银, 秒数} */
	static int[] techCost(int t, int lv){
		return new int[]{lv * 800, lv * 50, lv * 6};
	}

	static Object[] soldier(int type){
		for(Object[] s : SOLDIERS)
			if(s[0].equals(type))
				return s;
		return null;
	}

	static Object[] tech(int id){
		for(Object[] t : TECHS)
			if(t[0].equals(id))
				return t;
		return null;
	}

	static Object[] item(int code){
		for(Object[] i : ITEMS)
			if(i[0].equals(code))
				return i;
		return null;
	}

	static String itemName(int code){
		Object[] i = item(code);
		return i == null ? "道具" + code : (String) i[2];
	}

	// ---------------- 写出的各块 ----------------

	/* PlayerData3.readMoney：long 铜钱，long 白银，long 黄金，long 粮食 */
	static Out money(Out o, Player p){
		return o.l(p.copper).l(p.silver).l(p.gold).l(p.food);
	}

	/* 国家表（CountryData.onPacket800A）：byte 数量, 每项 byte id, UTF 名 */
	static Out countries(Out o){
		o.b(COUNTRIES.length);
		for(int i = 0; i < COUNTRIES.length; i++)
			o.b(i).u(COUNTRIES[i]);
		return o;
	}

	/* PlayerData3.readSync 的角色块 */
	static Out role(Out o, Player p){
		int itemCount = 0;
		for(int n : p.bag.values())
			itemCount += n;
		long pop = p.population();
		o.l(p.roleId).l(p.userId).l(p.roleId).u(p.name).b(p.level).l(p.exp).l((p.level - 1) * 1000L).l(p.level * 1000L + 500L);
		o.b(p.officialRank).b(1).i(p.arenaRank).i(p.country).s(p.portrait);
		money(o, p);
		o.l(p.honor).l(p.prestige).l(0).l(p.stamina).l(p.maxStamina).l(pop).l(5000L + p.fiefs.get(0).levelOf(1) * 1000L).l(10000).l(2000);
		o.i(itemCount).i(200).i(12).i(p.maxGenerals).z(true).i(VERSION).l(1200).l(800).i(12).i(3).l(pop).l(20000);
		return o.u(p.legionName).u(p.account).u(p.phone).z(false);
	}

	/* FiefData.readAll：byte 数量，每块 long id 加 fief 的内容 */
	static Out fiefs(Out o, Player p){
		o.b(p.fiefs.size());
		for(Fief f : p.fiefs)
			fief(o.l(f.id), f);
		return o;
	}

	/* FiefData.readFiefAt 的一块封地（城池 id 写两次：short 与 long，封地页第一页签的城池名读后者；那一页签的建筑队列读在建的与可建的数，征兵队列读排着的与可排的数） */
	static Out fief(Out o, Fief f){
		// 征兵队列：各兵营排着的与可排的（每座 1 + 等级 / 2，同 GameReplies 的招募）
		int queued = 0, queues = 0;
		for(Slot s : f.slots)
			if(s.type == BARRACKS){
				queued += s.queue.size();
				queues += 1 + s.level / 2;
			}
		o.u(f.name).b(f.level).s((int) f.city).l(f.city).l(f.level * 100L).b(f.level);
		o.i(f.busy()).i(2 + f.extraQueue).s(queued).s(queues).s(80).s(100).b(f.tax).b(5);
		o.i(10000).i(2000).s(0).s(0).b(2 + f.extraQueue).b(3);
		o.b(0);
		// 增产：基础与 primary、secondary 各一项
		o.b(3).i(100).i(0).i(0).i(0).i(0).i(0);
		o.b(f.slots.size());
		for(Slot s : f.slots)
			slot(o, s);
		troops(o, f);
		return o.b(0);
	}

	static int freeSlots(Fief f){
		int n = 0;
		for(Slot s : f.slots)
			if(s.type < 0)
				n++;
		return n;
	}

	/* FiefData.readSlot：byte 类型，long id，byte 等级，byte 状态（0 空地，1 建成，2 建造或升级中），byte 位置，int 剩余秒数，short 队列代码，征兵队列 */
	static Out slot(Out o, Slot s){
		o.b(s.type).l(s.id).b(s.level).b(s.type < 0 ? 0 : s.state == 1 ? 2 : 1).b(s.pos).i(s.state == 1 ? left(s.end) : 0).s(s.queue.size());
		o.b(s.queue.size());
		for(long[] q : s.queue)
			o.s((int) q[0]).i((int) q[1]).b((int) q[2]).i(left(q[3]));
		return o;
	}

	/* FiefData.readTroops：驻军 byte 数量（byte 兵种，int 数量，byte 等级），伤兵 byte 数量（byte 兵种，int 数量） */
	static Out troops(Out o, Fief f){
		o.b(f.troops.size());
		for(Map.Entry<Integer, int[]> e : f.troops.entrySet())
			o.b(e.getKey()).i(e.getValue()[0]).b(e.getValue()[1]);
		o.b(f.wounded.size());
		for(Map.Entry<Integer, Integer> e : f.wounded.entrySet())
			o.b(e.getKey()).i(e.getValue());
		return o;
	}

	/* FiefData.readTechs：int 书院队列上限，byte 数量，每项 byte id，byte 等级，byte 状态，long 封地，int 剩余秒数，int 进度 */
	static Out techs(Out o, Player p){
		o.i(1).b(p.techs.size());
		for(Map.Entry<Integer, long[]> e : p.techs.entrySet()){
			long[] t = e.getValue();
			o.b(e.getKey()).b((int) t[0]).b((int) t[1]).l(t[2]).i(t[1] == 0 ? left(t[3]) : 0).i(0);
		}
		return o;
	}

	/* FiefData.readSyncExtra：标志 63 与全部配置表（建筑、科技、兵种、战法、装备、图标映射） */
	static Out tables(Out o){
		o.b(63);
		// 建筑配置：增产道具的类别 primary（粮食，ArmyPage 用 0x1204）与 secondary（铜钱，0x1202），资源道具，最大建筑数，标签页
		o.b(1).b(8).b(1).b(7).b(2).s(102).s(103).b(12);
		o.b(BUILD_TABS.length);
		for(int[] tab : BUILD_TABS){
			o.b(tab.length);
			for(int t : tab)
				o.b(t);
		}
		o.b(BUILDINGS.length);
		for(Object[] b : BUILDINGS){
			int type = (Integer) b[0];
			o.b(type).u((String) b[1]).u((String) b[2]).b(type).b(MAX_LEVEL);
			for(int lv = 0; lv <= MAX_LEVEL; lv++){
				int[] c = buildCost(type, lv);
				// 0 级以上：官府以外的建筑要官府达到同一等级
				o.s(BUILDING_ICONS[type]).i(c[0]).i(c[1]).i(c[2]).b(type == 0 || lv == 0 ? -1 : 0).b(type == 0 ? 0 : lv).b(-1).b(0);
				o.i(lv * 100).i(lv * 10).b(type == BARRACKS ? 1 + lv / 2 : 0).s(lv * 100).i(0).i(0).i(0);
			}
		}
		// 科技配置
		o.b(2).u("建筑").u("科技").b(TECHS.length);
		for(Object[] t : TECHS){
			int id = (Integer) t[0];
			o.b(id).u((String) t[1]).s(300 + id).b(id).b(0).b(0).b(3);
			for(int lv = 0; lv <= 3; lv++){
				int[] c = techCost(id, lv);
				o.i(c[0]).i(c[1]).i(0).b(3).b(lv).b(-1).b(0).i(c[2]).i(lv * 5).i(lv * 100);
			}
		}
		// 兵种
		String[] attrs = {"攻击", "防御", "生命", "攻速", "移速", "射程"};
		o.b(attrs.length);
		for(String a : attrs)
			o.u(a);
		o.b(SOLDIERS.length);
		for(Object[] s : SOLDIERS){
			int id = (Integer) s[0];
			o.b(id).u((String) s[1]).u((String) s[2]).b(id == 2 ? 1 : 0).b(BARRACKS).b((Integer) s[3]);
			o.s((Integer) s[4]).s((Integer) s[5]).s((Integer) s[6]).s(10).s(10 + id * 2).s(id == 2 ? 3 : 1).s(1).s((Integer) s[7]).s((Integer) s[8]).s(1);
			int icon = SOLDIER_ICONS[(id - 1) % SOLDIER_ICONS.length];
			o.i((Integer) s[9]).s(1000).s(1000).s(icon).s(icon).s(icon).b(1).b(id);
		}
		// 战法：金价等五个数，再各项（战法学成要 id * 100），道具表与兵书表各一项：兵书（道具 108，每本 BOOK_EXP 进度）
		o.i(EXP_GOLD).i(SP_GOLD).i(SP_TOP).i(10).i(50).s(STRATEGIES.length);
		for(Object[] s : STRATEGIES){
			int id = (Integer) s[0];
			o.s(id).u((String) s[1]).s(500 + id).s(108).b(1).i(1).b(id).i(100).s(500 + id).i(id * 100).s(108).b(3);
			for(int lv = 0; lv <= 3; lv++)
				o.i(lv * 10).i(lv).i(lv * 100).u(s[1] + " 效果 +" + lv * 10 + "%");
		}
		o.s(1).s(108).u("兵书").s(108).b(1).i(BOOK_EXP).b(1);
		o.s(1).s(108).u("兵书").s(108).b(1);
		// 装备名称表、图标映射
		o.s(2).u("青铜剑").u("武器").u("剑客").u("皮甲").u("防具").u("护卫");
		return o.s(0);
	}

	/*
	 * ItemFlags.loadTables：代码表（每支在路上的部队一项：byte 种类, short 0，即军情钮上的数），三类格位表，标志与状态，两张记录表，
	 * 道具的文字表（PacketHandler.loadStringTable：编号, 图标（与 0x8146 相同，即编号）, 名称, 说明（活动页只画它：说明接上效果的一整句）, 类别, 效果 ...）。
	 * 类 1 的记录：先是角色的部队（成员为第一组将领，战场上的命令与撤回针对它），再是角色的行动（Player.actions）：long id,
	 * byte 将领数, 每个 long 将领、byte 0, long 目标（部队为所在封地）, byte 0, UTF 名, short x, short y, byte 种类 << 4, int 剩余毫秒,
	 * long 0；类 2、类 3 为空
	 */
	static Out itemTables(Out o, Player p){
		p.march();
		int moving = 0;
		for(Object[] a : p.actions)
			moving += (Long) a[3] > now() ? 1 : 0;
		o.s(moving);
		for(Object[] a : p.actions)
			if((Long) a[3] > now())
				o.b((Integer) a[1]).s(0);
		o.b(3);
		Fief f = p.fiefs.get(0);
		Object[] city = cityById(f.city);
		List<General> gs = p.generals.get(0);
		o.b(1).s(0).s(1 + p.actions.size()).l(p.armyId).b(gs.size());
		for(General g : gs)
			o.l(g.id).b(0);
		o.l(f.id).b(0).u("主力部队").s(city == null ? 0 : (Integer) city[2]).s(city == null ? 0 : (Integer) city[3]).b(0).i(0).l(0);
		for(Object[] a : p.actions){
			long[] ids = (long[]) a[5];
			o.l((Long) a[0]).b(ids.length);
			for(long g : ids)
				o.l(g).b(0);
			Object[] c = cityById((Long) a[4]);
			o.l((Long) a[4]).b(0).u((String) a[2]).s(c == null ? 0 : (Integer) c[2]).s(c == null ? 0 : (Integer) c[3]);
			o.b((Integer) a[1] << 4).i((int) Math.max(0L, (Long) a[3] - now())).l(0);
		}
		o.b(2).s(0).s(0);
		o.b(3).s(0).s(0);
		o.s(0).s(0).s(0).s(0);
		// 代码表的类别是 BanyouScreen.runAction 的功能（1..16）：加速令（类别 0）在活动页里，按它打开城池画面（3，建设封地）
		o.s(ITEMS.length + ACTIVITIES.length);
		for(Object[] i : ITEMS)
			o.s((Integer) i[0]).s((Integer) i[0]).u((String) i[2]).u((String) i[3] + i[4]).b((Integer) i[1] == 0 ? 3 : (Integer) i[1]).u((String) i[4]).b(0).b(0).b(0).b(0).s(0).b(0).i(0);
		for(Object[] a : ACTIVITIES)
			o.s((Integer) a[0]).s(0).u((String) a[1]).u((String) a[2]).b((Integer) a[3]).u("").b(0).b(0).b(0).b(0).s(0).b(0).i(0);
		return o;
	}

	/* 0x8110 状态同步（PacketHandler 读的顺序） */
	static Out sync(Player p){
		p.tick();
		Out o = new Out().b(1);
		role(o, p);
		o.l(p.legionId).u(p.legionName);
		o.b(p.autoMode).u(p.autoMode == 0 ? "" : "托管中");
		entries(o, p);
		o.b(0).z(true).l(-1L).l(0L);
		fiefs(o, p);
		techs(o, p);
		tables(o);
		o.u("");
		o.z(true);
		itemTables(o, p);
		o.z(false).l(now()).z(false).z(false).b(0).u(p.name).b(0).s(0).s(0);
		o.s(0);
		// 将领培养, 竞技场事件数, 战斗方式, 主界面第四个状态钮（挑战页）开着
		o.b(3).b(0).b(p.battleMode).b(1);
		// PlayerData.readSync：战法经验，经验上限，两个记录，记录时间，持有数量
		return o.l(p.strategyExp).l(p.strategyExpMax).i(0).i(0).l(now()).i(p.count(108));
	}

	/* 消息条目块：short 条数，每条 long id、byte 类型、byte 状态 */
	static Out entries(Out o, Player p){
		o.s(p.entries.size());
		for(long[] e : p.entries)
			o.l(e[0]).b((int) e[1]).b((int) e[2]);
		return o;
	}

	/* BadgeData.read：short 数量，每项 long 道具 id，int 数量 */
	static Out bag(Out o, Player p){
		o.s(p.bag.size());
		for(Map.Entry<Integer, Integer> e : p.bag.entrySet())
			o.l(e.getKey()).i(e.getValue());
		return o;
	}

	/* BuildData.readGeneral：简要部分与完整部分 */
	static Out general(Out o, General g, Player p){
		Object[] s = soldier(g.soldierType);
		o.u(g.name).s(g.level).s(g.icon).b(g.state).l(g.fief).s(g.soldiers).i(g.soldierType).i(0);
		o.s(0).b(0).b(g.level / 10).b(Math.min(5, g.level / 5)).b(0).i(g.level * 100 + g.soldiers).u(p.name).b(0);
		o.u(s == null ? "" : "率领" + s[1]).u("Lv" + g.level).s(g.growth).s(g.loyalty).s(0).l(g.id).i(g.level * 50).i(g.soldiers).i(g.level * 50);
		return o;
	}

	/* 组 g 的将领表：short 数量，每名 long id 与完整内容 */
	static Out generals(Out o, Player p, int g){
		List<General> list = p.generals.get(g);
		o.s(list.size());
		for(General x : list)
			general(o.l(x.id), x, p);
		return o;
	}

	/* CityData.readCity：long id，UTF 名，short x，short y，byte 等级，byte 类型，byte 状态，UTF 所属，UTF 地区，short 图片 */
	static Out city(Out o, Object[] c){
		return city(o, c, ((Integer) c[0]).longValue());
	}

	/* 城 c 记在编号 as 下（一级菜单的内政按封地编号要它所在的城） */
	static Out city(Out o, Object[] c, long as){
		long id = ((Integer) c[0]).longValue();
		String owner = cityOwners.get(id);
		return o.l(as).u((String) c[1]).s((Integer) c[2]).s((Integer) c[3]).b((Integer) c[4]).b((Integer) c[5]).b(owner == null ? 0 : 1)
				.u(owner == null ? "" : owner).u(COUNTRIES[(int) (id % COUNTRIES.length)]).s(600 + (Integer) c[5]);
	}

	static Object[] cityById(long id){
		for(Object[] c : CITIES)
			if(((Integer) c[0]).longValue() == id)
				return c;
		return null;
	}

	static Object[] cityByName(String name){
		for(Object[] c : CITIES)
			if(c[1].equals(name))
				return c;
		return null;
	}

	/* CityData.readAll：城池类型表，等级名，全部城池 */
	static Out cities(Out o){
		o.b(CITY_TYPES.length);
		for(int i = 0; i < CITY_TYPES.length; i++)
			o.u(CITY_TYPES[i]).s(600 + i);
		o.b(CITY_LEVELS.length);
		for(String l : CITY_LEVELS)
			o.u(l);
		o.s(CITIES.length);
		for(Object[] c : CITIES)
			city(o, c);
		return o;
	}
}
