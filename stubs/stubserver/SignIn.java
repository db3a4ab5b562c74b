/*
 * Stand-in for the sign-in server (m.gamehall.example and server.example:81, /reg/...): name and
 * nick checks, a random nickname, the verification number and code, and registration into the
 * in-memory accounts. The registration fields travel ResponseCipher-encoded, as the app sends them.
 */
package stubserver;

import com.cyberix.hall_new.hall.register.crypto.ResponseCipher;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class SignIn {

	private static final Random RANDOM = new Random();

	/** The SMS number that the codes are "sent" to */
	private static final String NUMBER = "1069000012345";

	/** randnum -> code handed out for it */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

	private static final String[] NICK_HEADS = { "快乐", "幸运", "无敌", "聪明", "淡定", "勇敢" };
	private static final String[] NICK_TAILS = { "熊猫", "雀神", "牌友", "小虎", "游侠", "飞鱼" };

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/reg/mobile_checkuser.php", SignIn::checkUser);
		routes.put("/reg/mobile_modify_recv_android.php", SignIn::randomNick);
		routes.put("/reg/mobile_reg_recv_code.php", SignIn::code);
		routes.put("/reg/mobile_reg_recv_androidnewmode.php", SignIn::registerAccount);
	}

	/** type 1: a user name, type 2: a nick. "1" free, "0" taken (or empty). */
	private static String checkUser(Map<String, String> p) {
		String name = StubServer.get(p, "uname");
		if (name.isEmpty()) {
			return "0";
		}
		boolean taken = "2".equals(StubServer.get(p, "type")) ? Accounts.nickTaken(name) : Accounts.find(name) != null;
		return taken ? "0" : "1";
	}

	/** "3|nick": a nickname nobody holds */
	private static String randomNick(Map<String, String> p) {
		String nick;
		do {
			nick = NICK_HEADS[RANDOM.nextInt(NICK_HEADS.length)] + NICK_TAILS[RANDOM.nextInt(NICK_TAILS.length)]
					+ (100 + RANDOM.nextInt(900));
		} while (Accounts.nickTaken(nick));
		return "3|" + nick;
	}

	/** "number|code", each ResponseCipher-encoded with decodeKey; "0" without a randnum */
	private static String code(Map<String, String> p) {
		String randnum = StubServer.get(p, "randnum");
		if (randnum.isEmpty()) {
			return "0";
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		CODES.put(randnum, code);
		return ResponseCipher.encode(NUMBER, ResponseCipher.decodeKey) + "|"
				+ ResponseCipher.encode(code, ResponseCipher.decodeKey);
	}

	/** Decodes the fields, checks the code, stores the account: "1|message", else "0|reason". */
	private static String registerAccount(Map<String, String> p) {
		String randnum, number, code, userId, nick, password;
		try {
			randnum = decode(p, "randnum");
			number = decode(p, "number");
			code = decode(p, "code");
			userId = decode(p, "userid");
			nick = decode(p, "username");
			password = decode(p, "userpwd");
		} catch (RuntimeException e) {
			return "0|参数错误";
		}
		if (!code.equals(CODES.get(randnum)) || !NUMBER.equals(number)) {
			return "0|验证码错误";
		}
		if (userId.isEmpty() || nick.isEmpty() || password.isEmpty()) {
			return "0|用户名、昵称和密码不能为空";
		}
		if (!Accounts.add(new Accounts.Account(userId, password, nick))) {
			return "0|用户名或昵称已被使用";
		}
		CODES.remove(randnum);
		return "1|注册成功,请登录";
	}

	private static String decode(Map<String, String> p, String key) {
		return ResponseCipher.decode(StubServer.get(p, key), ResponseCipher.encodeKey).trim();
	}
}
