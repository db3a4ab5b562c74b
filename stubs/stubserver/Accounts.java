/*
 * Stand-in for the game hall's account store: accounts in memory only, shared by the sign-in
 * stand-in (registration), the game server stand-in (login, props) and the exchange stand-in.
 * One seeded account: name "test001", password "123456", nick "测试玩家".
 */
package stubserver;

import com.cyberix.hall_new.util.Md5Util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {

	static final class Account {
		final String name;
		/** md5 of md5 of the password, as LoginActivity sends it */
		final String password;
		final String nick;
		long coins;
		int grade;
		/** prop id -> count */
		final Map<Integer, Integer> props = new LinkedHashMap<Integer, Integer>();

		Account(String name, String plainPassword, String nick) {
			this.name = name;
			this.password = Md5Util.md5Hex(Md5Util.md5Hex(plainPassword));
			this.nick = nick;
		}
	}

	static final Map<String, Account> BY_NAME = new ConcurrentHashMap<String, Account>();

	static {
		Account test = new Account("test001", "123456", "测试玩家");
		test.coins = 88888;
		test.grade = 3;
		// ids of ExchangeCache's reward list; enough 奖券 (2) for most goods, too few 活动积分 (29) for good 103
		test.props.put(2, 500);
		test.props.put(21, 5);
		test.props.put(22, 3);
		test.props.put(23, 1);
		test.props.put(27, 10);
		test.props.put(29, 200);
		test.props.put(30, 2);
		BY_NAME.put(test.name, test);
	}

	static Account find(String name) {
		return BY_NAME.get(name);
	}

	static boolean nickTaken(String nick) {
		for (Account a : BY_NAME.values()) {
			if (a.nick.equals(nick)) {
				return true;
			}
		}
		return false;
	}

	/** Stores a new account; false when the name or the nick is taken. */
	static synchronized boolean add(Account account) {
		if (BY_NAME.containsKey(account.name) || nickTaken(account.nick)) {
			return false;
		}
		BY_NAME.put(account.name, account);
		return true;
	}
}
