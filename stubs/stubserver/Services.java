/*
 * Stand-in for the feedback, exchange and billing servers:
 * - feedback (m.gamehall.example/feedback/feedback.php) and exchange
 *   (func.hall.example:81/duihuan/duihuaninfo.php): small working replacements that check the msg
 *   signature and the fields; "1|text" on success, "0|reason" otherwise. The exchange takes the
 *   props that the good's term in content/hall_new/customer.xml asks for from the account.
 * - billing (the getorder endpoints, the order polls, the card pay): plain stand-ins. They hand out
 *   fresh order numbers ("0" on bad input) and never take money: polls answer "1" (not paid yet,
 *   so the app polls until its time-out), card pays answer a failure.
 */
package stubserver;

import com.cyberix.hall_new.util.Md5Util;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Services {

	/** FanKuiThread's signing suffix */
	private static final String FEEDBACK_KEY = "FEEDBACK_SECRET_PLACEHOLDER";
	/** ExchangeDialog.secretKey */
	private static final String EXCHANGE_KEY = "YOUR_SIGNING_KEY";

	private static final AtomicInteger ORDER_SEQ = new AtomicInteger();

	static void register(Map<String, StubServer.Route> routes) {
		routes.put("/feedback/feedback.php", Services::feedback);
		routes.put("/duihuan/duihuaninfo.php", Services::exchange);
		// func.cardhall.example:81: Alipay goods (OrderNumberTask) and membership (MemberOrderTask)
		routes.put("/alipay/getorder.php", p -> order(p, "userid", "money"));
		routes.put("/alipay_member/getorder.php", p -> order(p, "userid", "money", "month", "grade"));
		// www.cardhall.example: Huafubao (UmpayOrderTask)
		routes.put("/umpay/getorder.php", p -> order(p, "merid", "userid", "goodsid", "money"));
		// games.example:81 (ActionOrderTask, OrderPollThread) and func.cardhall.example:81 /
		// func.shop.example:81 (HuajianOrderTask, DianxinOrderPoller): action 1 orders, action 2 polls
		routes.put("/19pay/getorder.php", p -> actionOrder(p, "userid", "money"));
		routes.put("/huajian/getorder.php", p -> actionOrder(p, "userid", "money", "proid"));
		// func.cardhall.example:81 (CardPayTask): "1|..." is CardPayTask's failure
		routes.put("/androidinterface/dopostdata.php", p -> "1|充值未成功(测试服务器不收款)");
		// change.19ego.cn (OrderSubmitThread; its answer is not read)
		routes.put("/pgworder/orderdirect.do", p -> "0|未支付");
	}

	private static String feedback(Map<String, String> p) {
		String game = StubServer.get(p, "game");
		String uid = StubServer.get(p, "uid");
		String content = StubServer.get(p, "cont");
		if (!StubServer.get(p, "msg").equals(Md5Util.md5Hex(game + uid + content + FEEDBACK_KEY))) {
			return "0|校验失败";
		}
		if (content.isEmpty()) {
			return "0|反馈内容为空";
		}
		System.out.println("feedback from '" + uid + "' tel '" + StubServer.get(p, "tel") + "': " + content);
		return "1|感谢您的反馈";
	}

	private static String exchange(Map<String, String> p) {
		String uid = StubServer.get(p, "uid");
		String goodsId = StubServer.get(p, "goodsid");
		String tel = StubServer.get(p, "tel");
		if (!StubServer.get(p, "msg").equals(Md5Util.md5Hex(uid + goodsId + tel + EXCHANGE_KEY))) {
			return "0|校验失败";
		}
		Accounts.Account account = Accounts.find(uid);
		if (account == null) {
			return "0|请先登录";
		}
		Map<String, String> good = findGood(goodsId);
		if (good == null) {
			return "0|没有这件商品";
		}
		// info names the fields to fill: 1 phone, 2 name, 3 ID card, 4 address
		for (String field : get(good, "info").split(",")) {
			String f = field.trim();
			if (f.equals("1") && (tel.isEmpty() || !tel.equals(StubServer.get(p, "telagain")))) {
				return "0|请填写手机号码";
			} else if (f.equals("2") && StubServer.get(p, "name").isEmpty()) {
				return "0|请填写姓名";
			} else if (f.equals("3") && StubServer.get(p, "cardid").isEmpty()) {
				return "0|请填写身份证号";
			} else if (f.equals("4") && StubServer.get(p, "address").isEmpty()) {
				return "0|请填写地址";
			}
		}
		// term "itemId:count;...": what the good costs
		Map<Integer, Integer> cost = new HashMap<Integer, Integer>();
		for (String term : get(good, "term").split(";")) {
			String[] parts = term.split(":");
			if (parts.length == 2) {
				cost.put(Integer.valueOf(parts[0].trim()), Integer.valueOf(parts[1].trim()));
			}
		}
		synchronized (account) {
			for (Map.Entry<Integer, Integer> e : cost.entrySet()) {
				Integer owned = account.props.get(e.getKey());
				if (owned == null || owned < e.getValue()) {
					return "0|道具不足";
				}
			}
			for (Map.Entry<Integer, Integer> e : cost.entrySet()) {
				account.props.put(e.getKey(), account.props.get(e.getKey()) - e.getValue());
			}
		}
		return "1|兑换成功";
	}

	private static final Pattern GOOD = Pattern.compile("<c\\s([^>]*)>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	/** The c element with this id in the served customer.xml, as its attributes; null if none */
	private static Map<String, String> findGood(String id) {
		String xml;
		try {
			xml = new String(Files.readAllBytes(StubServer.CONTENT.toPath().resolve("hall_new/customer.xml")),
					StubServer.GB2312);
		} catch (IOException e) {
			return null;
		}
		Matcher m = GOOD.matcher(xml);
		while (m.find()) {
			Map<String, String> attributes = new HashMap<String, String>();
			Matcher a = ATTRIBUTE.matcher(m.group(1));
			while (a.find()) {
				attributes.put(a.group(1), a.group(2));
			}
			if (id.equals(get(attributes, "id"))) {
				return attributes;
			}
		}
		return null;
	}

	private static String get(Map<String, String> map, String key) {
		String value = map.get(key);
		return value == null ? "" : value.trim();
	}

	/** action 1: a new order; action 2: a poll, never paid here */
	private static String actionOrder(Map<String, String> p, String... required) {
		String action = StubServer.get(p, "action");
		if (action.equals("1")) {
			return order(p, required);
		} else if (action.equals("2") && !StubServer.get(p, "orderid").isEmpty()) {
			return "1";
		}
		return "0";
	}

	/** A fresh order number, or "0" when a field is missing or the money is not a positive amount */
	private static String order(Map<String, String> p, String... required) {
		for (String key : required) {
			if (StubServer.get(p, key).isEmpty()) {
				return "0";
			}
		}
		try {
			if (Double.parseDouble(StubServer.get(p, "money")) <= 0) {
				return "0";
			}
		} catch (NumberFormatException e) {
			return "0";
		}
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", ORDER_SEQ.incrementAndGet() % 10000);
	}
}
