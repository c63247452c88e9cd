/*
 * Starts the live-watching activity under Robolectric with extras from system properties, then for
 * a set time advances the main looper in 100 ms steps, prints the host name, viewer count and
 * comment list each time that text changes, and finally presses back.
 */
package net.miderex.xc.protogenesis.live.watch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import net.miderex.xc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

/** 启动示例: 用 -D 给出的 Intent 参数启动 LiveActivity, 界面变化时打印, -Dseconds 秒后按返回键 */
@RunWith(RobolectricTestRunner.class)
public class LiveStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        for (String key : "token cid nickName avatarUrl videoPath media_type decode_type".split(" ")) {
            // A property that is not given yields null, so that extra is stored as a null String.
            intent.putExtra(key, System.getProperty(key));
        }
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        ListView comments = activity.findViewById(R.id.lv_comment);
        String shown = "";
        // Run length is the seconds property times 1000 ms, defaulting to 25; for example,
        // -Dseconds=10 runs for 10000 ms of wall time.
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 25);
             System.currentTimeMillis() < end; Thread.sleep(100)) {
            // Runs main-thread tasks due within the next 100 ms of looper time, while the sleep
            // gives real background threads wall time to deliver their work.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            String screen = ((TextView) activity.findViewById(R.id.tv_host_name)).getText() + "  "
                    + ((TextView) activity.findViewById(R.id.tv_number_of_viewers)).getText();
            for (int i = 0; i < comments.getCount(); i++) {
                screen += "\n    " + comments.getItemAtPosition(i);
            }
            // Comparing with the last printed text prints only changes, so an unchanged screen is
            // not repeated every 100 ms.
            if (!screen.equals(shown)) {
                System.out.println(shown = screen);
            }
        }
        activity.onBackPressed();
    }
}
