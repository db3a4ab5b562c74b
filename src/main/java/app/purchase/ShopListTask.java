/*
 * Loads the shop catalogue, parses it into PayConfig.configList and returns "1" on success or "0"
 * otherwise; onResult turns that string into an int for the ShopListListener. The XML text comes
 * from the bundled raw resource, and a remote post is tried only while no stream is open. Parsing
 * is delegated to a ShopListHandler that fills the newly created list.
 */
package app.purchase;

import android.content.Context;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.AppHelper;
import com.evrevan.PayConfig;
import com.evrevan.ShopItem;
import com.evrevan.ShopListHandler;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 加载商品任务
 */
public final class ShopListTask extends ProgressTask {
    private ShopListListener shopListListener = null;
    private Context context;

    public ShopListTask(Context context, ShopListListener listener) {
        super(context);
        this.context = context;
        this.shopListListener = listener;
    }

    @Override
    protected final String doRequest(String[] params) {
        super.publishProgress(new String[]{"正在获取商品列表,请稍候..."});
        InputStream stream = null;
        // 加载资源文件
        stream = this.context.getResources().openRawResource(
                R.raw.gameshop_91);
        byte count = 0;
        String result = "0";
        // Posts are attempted only while stream is null, at most six times with count 0 to 5. If
        // all six fail, count ends at 6.
        for (; stream == null && count <= 5; count++) {
            stream = AppHelper.postForm(
                    "http://func.cardhall.example:81/gameshop_test.xml",
                    null,
                    "utf-8");
        }

        // count above 5 means every retry failed. A stream from the resource or from an earlier
        // post leaves count at or below 5.
        if (count > 5) {
            Logger.log("获取商城有效信息失败，请重试！");
            result = "0";
        } else {
            String resultStr = AppHelper.readStreamToString(stream);
            Logger.log("shoplistInit resultstr = " + resultStr);
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // A new list replaces the old one before parsing, so a parse error can leave it
                // partly filled while the result is still "0".
                PayConfig.configList = new ArrayList<ShopItem>();
                ShopListHandler handler = new ShopListHandler(
                        PayConfig.configList);
                reader.setContentHandler(handler);
                reader.parse(new InputSource(new StringReader(resultStr)));
                Logger.log("shoplistInit ShopLists.size() = "
                        + PayConfig.configList.size());
                result = "1";
            } catch (Exception err) {
                Logger.log("Exception in shoplistInit err:" + err.toString());
                result = "0";
            }
        }
        return result;
    }

    @Override
    protected final void onResult(String result) {
        Logger.log("data = " + result);
        this.shopListListener.onLoadResult(Integer.valueOf(result));
    }
}
