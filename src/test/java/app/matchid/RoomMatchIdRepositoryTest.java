package app.matchid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.context.GlobalContext;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;
import com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory;
import com.heytap.cloud.storage.db.entity.SyncConfirmEntity;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The match ids a sync answer carries (item id to global id) are kept per module and account in
 * sync_confirm.db until the id-matching step has confirmed them, then dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMatchIdRepositoryTest {

    @Test
    public void matchIdsAreKeptPerModuleAndAccountUntilConfirmed() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        // Room refuses the main thread, as in the app the agents' own threads use it.
        Executors.newSingleThreadExecutor().submit(() -> {
            JsonPacketFactory factory = JsonPacketFactory.getInstance();
            PacketArray array = factory.newKvArray();
            for (int i = 1; i <= 2; i++) {
                Packet packet = factory.newKv();
                packet.putString("itemId", "item-" + i);
                packet.putString("globalId", "global-" + i);
                array.add(packet);
            }
            RoomMatchIdRepository repository = new RoomMatchIdRepository();
            repository.saveMatchIds("account-1", "news", "backup", array);

            List<SyncConfirmEntity> kept = repository.queryMatchIds("news", "account-1");
            assertEquals(2, kept.size());
            assertEquals("backup", kept.get(0).getOperation());
            assertEquals(0, repository.queryMatchIds("bookmark", "account-1").size());
            assertEquals(0, repository.queryMatchIds("news", "account-2").size());

            repository.insertMatchIds(kept);
            assertEquals(0, repository.queryMatchIds("news", "account-1").size());
            return null;
        }).get(30, TimeUnit.SECONDS);
    }
}
