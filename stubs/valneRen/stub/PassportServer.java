/* Stand-in for the account centre (passport) and resource HTTP servers: accounts, sessions and servers kept in memory, files from stubs/valneRen/stub/res. */
package valneRen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import valneRen.ServerConfig;

/*
 * 本机的账号中心与资源服务器，端口取自 ServerConfig 的地址。请求为 GET：/passport/（或 /passport2/、/t92/、
 * /t101/、/t110/）后接 动作?参数，回应为客户端读的格式：以 ` 分隔的字段，第一个为结果码（为负时第二个是提示），
 * 列表每项一行、最后一行为汇总。/res/ 后接资源文件的路径。
 * 账号（名字、密码、手机、实名）、会话令牌、游客的设备号、短信验证码、订单、消息都只在内存里，
 * 协议的最低版本取自协议文件开头的 version=N
 */
public class PassportServer {

	/* 服务器列表：本机只有一个游戏服务器（ServerConfig.gameHost:gamePort） */
	static final int SERVER_ID = 1;
	static final String SERVER_NAME = "本机一区";
	/* 协议：请求的 identity -> 资源文件 */
	static final String[][] PROTOCOLS = {{"com.game.user.protocol", "agreement/user.txt"}, {"com.game.user.privacyProtocol", "agreement/privacy.txt"},
			{"com.game.user.deleteProtocol", "agreement/delete.txt"}};
	/* 充值商品：名字、编号、价格、支付方式（0：交给渠道；3301：Google Play，多一栏 商品号#附注），说明；本机不付款 */
	static final String[][] PRODUCTS = {{"60元宝", "1", "6元", "0", "60 元宝"}, {"300元宝", "2", "30元", "0", "300 元宝，另送 30"}, {"980元宝", "3", "98元", "0", "980 元宝，另送 120"},
			{"Google 60元宝", "4", "US$0.99", "3301", "googleplay_001#60 元宝", "经 Google Play 付款"}};

	static final class User {
		String name, password, phone = "", realName = "";
		int lastServer = -1;
		/* 最近发出的短信验证码及其手机号 */
		String sms = "", smsPhone = "";
		final List<String[]> messages = new ArrayList<String[]>();
	}

	static HttpServer server;
	static final Map<String, User> users = new LinkedHashMap<String, User>();
	static final Map<String, String> sessions = new HashMap<String, String>();
	static final Map<String, String> guests = new HashMap<String, String>();
	static final Map<String, String[]> orders = new LinkedHashMap<String, String[]>();
	static final List<String[]> notices = new ArrayList<String[]>();
	static final SecureRandom random = new SecureRandom();
	static int messageIds;

	/* 已在运行时不动 */
	public static synchronized void start(){
		if(server != null)
			return;
		try{
			int port = URI.create(ServerConfig.HTTP_BASE).getPort();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/", PassportServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "passport-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			notices.add(new String[]{"服务器开放", "" + (notices.size() + 1), SERVER_NAME + " 已开放，欢迎进入。", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "", "1"});
		}catch(IOException e){
			throw new IllegalStateException("passport server: " + e, e);
		}
	}

	public static synchronized void stop(){
		if(server != null){
			server.stop(0);
			server = null;
		}
	}

	static void handle(HttpExchange ex) throws IOException{
		String path = ex.getRequestURI().getRawPath();
		byte[] body;
		int code = 200;
		if(path.startsWith("/res/")){
			File f = resource(path.substring(5));
			body = f == null ? null : Files.readAllBytes(f.toPath());
			if(body == null){
				code = 404;
				body = new byte[0];
			}
		}else{
			String action = path.length() > 1 && path.indexOf('/', 1) > 0 ? path.substring(path.indexOf('/', 1) + 1) : "";
			String reply;
			synchronized(PassportServer.class){
				reply = answer(action, query(ex.getRequestURI().getRawQuery()));
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/* 资源目录（系统属性 passport.res，默认为工程里的 stubs/valneRen/stub/res）中的文件，没有时为 null */
	static File resource(String path){
		File root = new File(System.getProperty("passport.res", "stubs/valneRen/stub/res")).getAbsoluteFile();
		File f = new File(root, path);
		try{
			return f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) && f.isFile() ? f : null;
		}catch(IOException e){
			return null;
		}
	}

	static Map<String, String> query(String raw){
		Map<String, String> q = new HashMap<String, String>();
		if(raw == null)
			return q;
		for(String kv : raw.split("&")){
			int eq = kv.indexOf('=');
			if(eq > 0)
				q.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
		}
		return q;
	}

	static String decode(String s){
		try{
			return URLDecoder.decode(s, "UTF-8");
		}catch(UnsupportedEncodingException e){
			return s;
		}
	}

	static String ok(Object... fields){
		StringBuilder sb = new StringBuilder("1");
		for(Object f : fields)
			sb.append('`').append(f);
		return sb.toString();
	}

	static String fail(String message){
		return "-1`" + message;
	}

	static String token(){
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/* 新会话：令牌 -> 账号 */
	static String login(User u){
		String t = token();
		sessions.put(t, u.name);
		return t;
	}

	static String newSms(User u, String phone){
		u.sms = "" + (100000 + random.nextInt(900000));
		u.smsPhone = phone;
		return ok("验证码已发送（本机服务器不发短信，验证码为 " + u.sms + "）", 60);
	}

	/* 动作 action 的回应 */
	static String answer(String action, Map<String, String> q){
		String account = q.getOrDefault("account", "");
		String password = q.getOrDefault("password", "");
		if(action.equals("system/gateway/access-url.action")){
			// 协议文件的地址：chn=后接适用的渠道号前缀（空为全部）`资源地址`资源通道`路径=最低版本
			for(String[] p : PROTOCOLS){
				File f = p[0].equals(q.get("identity")) ? resource(p[1]) : null;
				if(f != null)
					return "chn=`" + ServerConfig.resourceUrl + "`protocol`" + p[1] + "=" + fileVersion(f);
			}
			return fail("没有这份协议");
		}
		if(action.equals("system/version.action")){
			int latest = Math.max(intOf(q.get("version")), Integer.getInteger("passport.latestVersion", 0));
			return ok(latest, ServerConfig.HTTP_BASE + "download/client.apk");
		}
		if(action.equals("config.action"))
			return ok(System.getProperty("passport.gameName", "本地测试服"));
		if(action.equals("user/login.action")){
			User u = users.get(account);
			if(u == null || !u.password.equals(password))
				return fail("账号或密码错误");
			return ok(login(u), u.name, u.lastServer);
		}
		if(action.equals("user/register.action")){
			if(account.length() < 2 || account.length() > 20 || !account.matches("[^`\\s]+") || password.length() < 1)
				return fail("账号为 2 到 20 个字符，密码不能为空");
			if(users.containsKey(account))
				return fail("账号已存在");
			return ok(login(create(account, password)), account, -1);
		}
		if(action.equals("user/guest.action")){
			// 同一设备号总是同一个游客账号
			String device = q.getOrDefault("device", "");
			User u = device.length() > 0 && guests.containsKey(device) ? users.get(guests.get(device)) : null;
			if(u == null){
				int n = users.size() + 1;
				while(users.containsKey("guest" + n))
					n++;
				u = create("guest" + n, "" + (100000 + random.nextInt(900000)));
				if(device.length() > 0)
					guests.put(device, u.name);
			}
			return ok(login(u), u.name, u.password, u.lastServer);
		}
		if(action.startsWith("notice/"))
			return notices(intOf(q.get("page")), Math.max(1, intOf(q.get("size"))));
		User u = users.get(sessions.get(q.getOrDefault("token", "")));
		if(u == null)
			return fail("登录已失效，请重新登录");
		return answer(action, q, u);
	}

	/* 已登录的动作 */
	static String answer(String action, Map<String, String> q, User u){
		String phone = q.getOrDefault("phone", "");
		String sms = q.getOrDefault("sms", "");
		boolean smsOk = sms.length() > 0 && sms.equals(u.sms) && phone.equals(u.smsPhone);
		switch(action){
		case "server/list.action": {
			// 状态：在线会话多于 100 个时繁忙
			int state = sessions.size() > 100 ? 1 : 0;
			return SERVER_ID + "`" + SERVER_NAME + "`" + state + "\n1`" + u.lastServer;
		}
		case "server/enter.action":
			if(intOf(q.get("server")) != SERVER_ID)
				return fail("没有这个服务器");
			u.lastServer = SERVER_ID;
			return ok(SERVER_ID);
		case "server/info.action":
			return ok(SERVER_NAME, "地址 " + ServerConfig.gameHost + ":" + ServerConfig.gamePort + "\n账号 " + users.size() + " 个，在线会话 " + sessions.size() + " 个");
		case "user/logout.action":
			sessions.remove(q.get("token"));
			return ok();
		case "user/info.action":
			return ok(u.name, u.phone, u.realName.length() > 0 ? 1 : 0);
		case "user/password.action":
			if(!u.password.equals(q.getOrDefault("old", "")))
				return fail("原密码错误");
			u.password = q.getOrDefault("new", u.password);
			return ok("密码已修改");
		case "user/bind-check.action":
			return u.phone.length() > 0 ? ok("已绑定手机 " + u.phone, 0) : ok("可以绑定手机", 1);
		case "user/bind-code.action":
		case "user/delete-code.action":
			if(phone.length() != 11 || !phone.matches("[0-9]+"))
				return fail("手机号不正确");
			if(action.startsWith("user/delete") && u.phone.length() > 0 && !u.phone.equals(phone))
				return fail("不是账号绑定的手机");
			return newSms(u, phone);
		case "user/bind-phone.action":
			if(!smsOk)
				return fail("验证码不正确");
			u.phone = phone;
			u.sms = "";
			return ok("绑定成功", phone);
		case "user/unbind-phone.action":
			if(!smsOk || !phone.equals(u.phone))
				return fail("验证码不正确");
			u.phone = "";
			u.sms = "";
			return ok("已解除绑定", "");
		case "user/bind-state.action":
			return ok(u.phone.length() > 0 ? "已绑定手机 " + u.phone : "没有绑定手机");
		case "user/check-code.action":
			return smsOk ? ok("验证通过") : fail("验证码不正确");
		case "user/identity.action": {
			// 身份证号：17 位数字加一位数字或 X
			String id = q.getOrDefault("id", "");
			if(q.getOrDefault("name", "").length() == 0 || !id.matches("[0-9]{17}[0-9Xx]"))
				return fail("姓名或身份证号不正确");
			if(u.realName.length() > 0 && !u.realName.equals(q.get("name") + "`" + id.toUpperCase()))
				return fail("与账号的实名信息不符");
			u.realName = q.get("name") + "`" + id.toUpperCase();
			return ok("身份已核对");
		}
		case "user/delete.action":
			if(!u.name.equals(q.get("account")))
				return fail("账号不符");
			users.remove(u.name);
			sessions.values().removeIf(n -> n.equals(u.name));
			guests.values().removeIf(n -> n.equals(u.name));
			return ok("账号 " + u.name + " 已注销");
		case "pay/products.action": {
			StringBuilder sb = new StringBuilder();
			for(String[] p : PRODUCTS)
				sb.append(String.join("`", p)).append('\n');
			return sb.append("充值后元宝立即到账`充值").toString();
		}
		case "pay/charge-url.action":
			return ok(ServerConfig.passportUrl + "pay/order.action");
		case "pay/order.action": {
			// 订单号：客户端给出的，或新生成的；本机不收款，订单一直是未付款
			String id = q.getOrDefault("order", "");
			if(id.length() == 0)
				id = "" + System.currentTimeMillis() + random.nextInt(1000);
			orders.put(id, new String[]{u.name, q.getOrDefault("product", ""), "0"});
			return ok(id);
		}
		case "pay/query.action": {
			String[] o = orders.get(q.getOrDefault("order", ""));
			return o == null || !o[0].equals(u.name) ? fail("没有这张订单") : ok(q.get("order"), o[2]);
		}
		case "message/list.action":
			return messages(u, Math.max(1, intOf(q.get("page"))));
		case "message/content.action":
			for(String[] m : u.messages){
				if(m[0].equals(q.get("id")))
					return ok(m[0], m[2]);
			}
			return fail("没有这条消息");
		case "arena/enter.action":
			return ok();
		default:
			return fail("不支持的请求 " + action);
		}
	}

	static User create(String name, String password){
		User u = new User();
		u.name = name;
		u.password = password;
		u.messages.add(new String[]{"" + ++messageIds, "欢迎", "欢迎来到" + SERVER_NAME + "，" + name + "。"});
		users.put(name, u);
		return u;
	}

	/* 公告一页：每行 标题`编号`正文`时间`链接`标记，最后一行 条数`最后一页`每页条数`本页 */
	static String notices(int page, int size){
		int pages = Math.max(1, (notices.size() + size - 1) / size);
		page = Math.max(1, Math.min(page, pages));
		StringBuilder sb = new StringBuilder();
		for(int i = (page - 1) * size; i < Math.min(notices.size(), page * size); i++)
			sb.append(String.join("`", notices.get(i))).append('\n');
		return sb.append(notices.size()).append('`').append(pages).append('`').append(size).append('`').append(page).toString();
	}

	/* 消息一页（10 条）：每行 编号`标题，最后一行 总条数`本页`总页数 */
	static String messages(User u, int page){
		int pages = Math.max(1, (u.messages.size() + 9) / 10);
		StringBuilder sb = new StringBuilder();
		for(int i = (page - 1) * 10; i < Math.min(u.messages.size(), page * 10); i++)
			sb.append(u.messages.get(i)[0]).append('`').append(u.messages.get(i)[1]).append('\n');
		return sb.append(u.messages.size()).append('`').append(page).append('`').append(pages).toString();
	}

	/* 协议文件开头 version=N&& 中的 N，没有时为 0 */
	static int fileVersion(File f){
		try{
			String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			int end = s.indexOf("&&");
			return end > 0 && s.startsWith("version=") ? intOf(s.substring(8, end).trim()) : 0;
		}catch(IOException e){
			return 0;
		}
	}

	static int intOf(String s){
		try{
			return s == null ? 0 : Integer.parseInt(s.trim());
		}catch(NumberFormatException e){
			return 0;
		}
	}
}
