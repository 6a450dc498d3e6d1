/*
 * The start command (README): runs the app on Robolectric as Android would (Application, then
 * MainActivity from the launcher intent) and plays the lines of the file named by -Dstart.file,
 * printing what the app does. Each line is a page message (JSON) or one of: push <json>,
 * token <value>, tap, link <url>, choose [uri], back, pause, resume, offline, online, printer,
 * wait <seconds>, screenshot, hold (the page leaves loads unfinished) and release. The app starts
 * before the first line, or at a line "start".
 */
package run

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RecordingWebView::class, RecordingPrintManager::class, RecordingMediaPlayer::class, FileChooserResult::class])
class StartSession {

    @Test
    fun run() {
        val lines = File(System.getProperty("start.file")).readLines()
        val device = Device { println(it) }
        val steps = lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        var screenshots = 0
        if ("start" !in steps) start(device)
        steps.forEach { line ->
            println("> $line")
            val word = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "")
            when (word) {
                "push" -> device.push(rest)
                "token" -> device.token(rest)
                "tap" -> device.tap()
                "link" -> device.link(rest)
                "choose" -> device.choose(rest.ifEmpty { null })
                "back" -> device.back()
                "pause" -> device.pause()
                "resume" -> device.resume()
                "offline" -> device.offline()
                "online" -> device.online()
                "start" -> start(device)
                "hold" -> device.holdPage = true
                "release" -> device.holdPage = false
                "printer" -> device.attachPrinter()
                "wait" -> device.waitSeconds(rest.toLong())
                "screenshot" -> println("screenshot: " + device.screenshot(File(Device.outputDir(), "screen-${++screenshots}.png")))
                else -> device.page(line)
            }
            if (device.started && device.activity.isFinishing) println("app: left")
        }
    }

    private fun start(device: Device) {
        println("start: launcher intent")
        device.start()
    }
}
