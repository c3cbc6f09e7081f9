/*
 * Covers adding a camera: the install wizard's clip playback, the LAN search and how it merges the
 * platform's 1084 reply, typing or scanning a device id, and registering a device under node and
 * camera names. Setup matches AccountTest: each test gets a fresh PlatformServer with a
 * CommandServer built on it, the port goes to LoginTest.pointAt and the command server to
 * RunApp.hostSetUp, and both are closed afterwards. The static await is the polling helper the
 * other test classes share. Tests that need a session first log in through the login screen as the
 * "empty" user.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.app.SessionManager;
import com.selnedor.stub.CameraSearchResponder;
import com.selnedor.stub.CommandServer;
import com.selnedor.stub.PlatformServer;
import com.utility.DeviceInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.register.CaptureActivity;
import app.register.SzyBarcodeInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    private PlatformServer server;
    private CommandServer commands;

    @Before
    public void startStandIns() throws Exception {
        server = PlatformServer.startDefault();
        commands = CommandServer.startDefault(server);
        LoginTest.pointAt(server.getPort());
        RunApp.hostSetUp(commands);
    }

    @After
    public void stopStandIns() throws Exception {
        server.close();
        commands.close();
    }

    /**
     * Polls up to 300 rounds. Each round idles the main looper so results posted from background
     * threads are handled, then sleeps 50 ms, so it waits about 15 s at most. The closing
     * assertTrue checks the condition once more and fails the test if it is still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void loginAs(String user) throws Exception {
        // The user name doubles as the password, so only accounts stored with equal name and
        // password can be used here.
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), user, user);
    }

    @Test
    public void wizardPlaysItsClipAndLeadsToTheSearch() throws Exception {
        InstallWizardActivity wizard = Robolectric.buildActivity(InstallWizardActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        SurfaceView surface = wizard.findViewById(R.id.surfaceview);
        // Calls surfaceCreated on every callback registered with the fake holder, as the system
        // would when the surface appears; the wizard starts its clip from there.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        // Waits until the player exists and reports playing, which needs its asynchronous
        // preparation to have finished on the looper.
        await(() -> wizard.mediaPlayer != null && wizard.mediaPlayer.isPlaying());
        wizard.findViewById(R.id.global_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wizardReleasesItsClipWhenTheSurfaceGoesBeforeTheClipIsPrepared() throws Exception {
        InstallWizardActivity wizard = Robolectric.buildActivity(InstallWizardActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        SurfaceHolder holder = ((SurfaceView) wizard.findViewById(R.id.surfaceview)).getHolder();
        // Calling surfaceCreated directly, without idling the looper, leaves the new player
        // created but not yet prepared.
        wizard.surfaceCreated(holder);
        MediaPlayer preparing = wizard.mediaPlayer;
        wizard.surfaceDestroyed(holder);
        // Destroying the surface in that window must still release the player, which the shadow
        // reports as the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
    }

    @Test
    public void searchListsTheLanDevicesWithTheirStatesAndOpensTheirDetailsOrTheWizard() throws Exception {
        loginAs("empty");
        // Answers the app's LAN search; it is closed in finally so its socket does not outlive a
        // failed assertion.
        CameraSearchResponder camera = CameraSearchResponder.startDefault();
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // The adapter is set only once the search results have been merged with the platform's
            // reply.
            await(() -> search.deviceAdapter != null);
            assertEquals(View.VISIBLE, search.deviceInfoLayout.getVisibility());
            assertEquals(2, search.deviceAdapter.getCount());
            DeviceInfo device = (DeviceInfo) search.deviceAdapter.getItem(0);
            assertEquals("IPC100001", device.getDeviceId());
            // IPC100001 comes first: unregistered (state 0) and active.
            assertEquals(0, device.getRegisterState());
            assertTrue(device.isActive());
            DeviceInfo inactive = (DeviceInfo) search.deviceAdapter.getItem(1);
            assertEquals("IPC100002", inactive.getDeviceId());
            assertFalse(inactive.isActive());
            // List positions count the pull-to-refresh header, so position 2 is the inactive
            // IPC100002, which opens the wizard with type 2.
            search.deviceListView.getRefreshableView().performItemClick(null, 2, 0);
            Intent wizard = shadowOf(search).getNextStartedActivity();
            assertEquals(InstallWizardActivity.class.getName(), wizard.getComponent().getClassName());
            assertEquals(2, wizard.getIntExtra("type", 0));
            // Position 1 is the active IPC100001; its details need a server lookup first, so the
            // test waits for the started screen.
            search.deviceListView.getRefreshableView().performItemClick(null, 1, 0);
            await(() -> shadowOf(search).peekNextStartedActivity() != null);
            DeviceInfo details = (DeviceInfo) shadowOf(search).getNextStartedActivity().getSerializableExtra("devinfo");
            // The details extra carries fields filled from the server's reply, such as the
            // manufacturer name and the device type.
            assertEquals("示例厂商", details.getManufacturerName());
            assertEquals("1", details.getDeviceType());
        } finally {
            camera.close();
        }
    }

    @Test
    public void withoutWifiTheSearchShowsTheWifiPrompt() {
        // With no active network the search screen shows the Wi-Fi prompt and keeps the searching
        // view hidden.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, search.wifiSettingLayout.getVisibility());
        assertEquals(View.GONE, search.searchingLayout.getVisibility());
    }

    /** The 1084 merge: states by id, devices the server doesn't know dropped, active unregistered first. */
    @Test
    public void searchMergesThe1084Reply() {
        // Built without setup, so no lifecycle runs; the test supplies the device list, list view
        // and layouts the handler uses.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).get();
        search.devices = new LinkedList<>();
        for (String id : new String[] { "A", "B", "C", "D" }) {
            DeviceInfo d = new DeviceInfo();
            d.setId(id);
            search.devices.add(d);
        }
        search.deviceListView = new com.handmark.pulltorefresh.library.PullToRefreshListView(search, null);
        // One layout object serves as all three layouts, since the merge only needs them to exist.
        search.wifiSettingLayout = search.searchingLayout = search.deviceInfoLayout = new android.widget.LinearLayout(search);
        Map<String, String> reply = new HashMap<>();
        // The three lists are "&"-terminated and line up by index: A is 1/1, B 0/0, C -1/0 and D
        // 0/1 (registered/active).
        reply.put("devidlist", "A&B&C&D&");
        reply.put("isregisteredlist", "1&0&-1&0&");
        reply.put("activelist", "1&0&0&1&");
        search.onResponse(1084, 10000, reply);
        StringBuilder order = new StringBuilder();
        for (DeviceInfo d : search.devices) order.append(d.getDeviceId()).append(d.getRegisterState()).append(d.isActive() ? "+" : "-");
        // Trace: C, with state -1, is dropped; D (active, unregistered) goes first, then A (1,
        // active), then B (0, inactive), giving "D0+A1+B0-".
        assertEquals("D0+A1+B0-", order.toString());
    }

    private SzyBarcodeInputActivity typeId(String id) throws Exception {
        // A new input screen for each id, so every call starts with no started-activity queue left
        // from the previous one.
        SzyBarcodeInputActivity input = Robolectric.buildActivity(SzyBarcodeInputActivity.class).setup().get();
        ShadowToast.reset();
        ((EditText) input.findViewById(R.id.deviceid)).setText(id);
        input.findViewById(R.id.global_search).performClick();
        // Every id ends either in a started details screen or in a toast explaining the refusal.
        await(() -> ShadowToast.getLatestToast() != null || shadowOf(input).peekNextStartedActivity() != null);
        return input;
    }

    @Test
    public void typedIdReachesTheDetailsOrShowsWhyNot() throws Exception {
        loginAs("empty");
        Intent next = shadowOf(typeId("IPC100001")).getNextStartedActivity();
        DeviceInfo details = (DeviceInfo) next.getSerializableExtra("devinfo");
        assertEquals("IPC100001", details.getDeviceId());
        // The details carry the product description the server sent for this id.
        assertEquals("高清网络摄像机", details.getProductDescription());
        typeId("IPC999999");
        // The other three ids show the server's three refusals: no such device, a device
        // registered to another account, and a device that is offline.
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        typeId("c301");
        assertEquals("设备已被其他账号注册", ShadowToast.getTextOfLatestToast());
        typeId("IPC100002");
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryQrPictureIsDecodedIntoTheIdInput() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.viewfinder_select_photo).performClick();
        // The select-photo button starts a gallery pick; its intent is needed to deliver the
        // result back.
        Intent gallery = shadowOf(capture).getNextStartedActivity();
        // The picked picture arrives as a Bitmap in the "data" extra, loaded here from a QR image
        // in the test resources.
        Intent picked = new Intent().putExtra("data", BitmapFactory.decodeFile("src/test/resources/qr-IPC100001.png"));
        shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, picked);
        // The decoded text is forwarded to the next screen in the "barcode" extra.
        assertEquals("IPC100001", shadowOf(capture).getNextStartedActivity().getStringExtra("barcode"));
    }

    @Test
    public void registeringChecksTheNamesThenAddsTheCamera() throws Exception {
        loginAs("empty");
        DeviceInfo device = new DeviceInfo();
        device.setId("IPC100001");
        device.setProductTypeId("1");
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent().putExtra("devinfo", device)).setup().get();
        View register = screen.findViewById(R.id.deviceinfo_ipc_button_register);
        // With both names empty, the node name is checked first.
        register.performClick();
        assertEquals("请输入节点名称", ShadowToast.getTextOfLatestToast());
        screen.nodeNameInput.setText("客厅");
        register.performClick();
        // The camera name is checked next, still before any request is sent.
        assertEquals("请输入摄像头名称", ShadowToast.getTextOfLatestToast());
        screen.cameraNameInput.setText("门口");
        register.performClick();
        // The register reply arrives off the main thread, so the test waits for registerResult to
        // be set.
        await(() -> screen.registerResult != null);
        assertEquals("设备注册成功", screen.searchTipText2.getText().toString());
        assertEquals("IPC100001", screen.registerResult.getCameraId());
        // The session's login info is still present after registering.
        assertNotNull(SessionManager.getInstance().getLoginInfo());
        // another user's device is refused with the platform's text
        device.setId("c301");
        // Reuses the same screen by replacing its deviceInfo field with an id that belongs to
        // another account.
        screen.deviceInfo = device;
        // Reset so the wait below ends only on the refusal toast.
        ShadowToast.reset();
        register.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("设备已被其他账号注册", ShadowToast.getTextOfLatestToast());
    }
}
