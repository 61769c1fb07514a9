package com.telbevan.library.ble.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.ExeciseConfig;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.QueryCallback;
import com.telbevan.library.ble.utils.ReceiveValueDataUtils;
import com.telbevan.library.utils.PlayLoadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** J4 with J14's rows: heart records pushed by the watch are stored, queried, marked, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ExeciseRecordStoreTest {
    private static final String KEY = "00112233445566778899aabbccddeeff";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void heartPushIsStoredQueriedUpdatedAndDeleted() {
        AppDatabase.getInstance(ctx).clearAllTables(); // the database singleton outlives a test
        // Two 8-byte heart records (start time + value), sealed like a watch push (content + CRC32, AES).
        String push = PlayLoadUtils.setWeather("6650a10000000048" + "6650a1b40000004f", KEY);
        List<String[]> reported = new ArrayList<>();
        ReceiveValueDataUtils.parseReceivePlayData(ctx, "aa:bb:cc:dd:ee:ff", "0053", push, KEY,
                new IQueryDataUpLoadCallBack() {
                    public void dataUpload(String code, String type, String[] args) { reported.add(new String[]{code, args[0], args[1]}); }
                    public void success(int code) { }
                    public void failed(String errorCode, String errorMsg) { }
                });
        assertArrayEquals(new String[]{"83", "6650a10000000048", "6650a1b40000004f"}, reported.get(0));
        await(() -> AppDatabase.getInstance(ctx).getExeciseConfigDao().getConfigDatas(false).size() == 2);

        AppManager manager = AppManager.getInstance(ctx);
        List<ExeciseConfig> pending = query(manager, false);
        assertEquals(2, pending.size());
        assertEquals("6650a100", pending.get(0).getStartTime());
        assertEquals("00000048", pending.get(0).getDatas());
        assertEquals("0053", pending.get(0).getAbilityId());

        pending.get(0).setUpLoad(true);
        manager.updateExeciseDatas(ctx, pending.subList(0, 1), null);
        assertEquals(1, query(manager, false).size());
        List<ExeciseConfig> uploaded = query(manager, true);
        assertEquals(pending.get(0).getId(), uploaded.get(0).getId());

        manager.deleteConfigs(ctx, uploaded);
        assertEquals(0, query(manager, true).size());
        assertEquals(1, query(manager, false).size());
    }

    private List<ExeciseConfig> query(AppManager manager, boolean isUpload) {
        AtomicReference<List<ExeciseConfig>> result = new AtomicReference<>();
        manager.getAllConfigs(ctx, isUpload, new QueryCallback() {
            public void querySuccess(List<ExeciseConfig> list) { result.set(list); }
            public void queryFailed(String errorCode, String errorMsg) { result.set(null); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(true, done.getAsBoolean());
    }
}
