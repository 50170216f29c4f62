package com.ixlato.physicians.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import com.ixlato.physicians.R
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.runSync
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start: the backend replacement with its seed data, the app and its launcher under Robolectric
 * as the manifest declares them, a seeded physician logging in on the login screen, and a PNG of the
 * login screen and of the homescreen under target/screens/.
 *
 *     mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class, qualifiers = "w360dp-h760dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    private fun screenshot(activity: Activity, name: String) {
        val decor = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screens.dir", "target/screens"))
        dir.mkdirs()
        val png = File(dir, "$name.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: saved ${png.absolutePath}")
        assertTrue(png.length() > 0)
    }

    @Test
    fun start() {
        backend.reset()
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)

        val login = next(splash, PcLoginActivityImpl::class.java)
        waitUntil("the login form") { login.findViewById<View>(R.id.dh_login_btn_login) != null }
        screenshot(login, "login")

        login.findViewById<EditText>(R.id.dh_login_field_username).setText("maren.okafor@example.org")
        login.findViewById<EditText>(R.id.dh_login_field_password).setText("Heart2024!")
        login.findViewById<View>(R.id.dh_login_btn_login).performClick()
        // the login stores the user and queues the user sync; the job scheduler's part is played here
        waitUntil("the login to be stored") { com.ixlato.lib.login.DhLoginPreferenceHandler.getAuthToken(login) != null }
        runSync(PcLoginActivityImpl.TAG)

        val home = next(login, PhysiciansMainActivity::class.java)
        waitUntil("the homescreen buttons") {
            home.findViewById<View>(R.id.hs_widget_home_button_tv_name) != null
        }
        screenshot(home, "homescreen")
    }
}
