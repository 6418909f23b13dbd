/*
 * Drives Compose UI under Robolectric without the compose ui-test library. It finds every window's
 * Compose root by reflection, lays the roots out by hand each frame, flattens their semantics
 * trees into node lists, and acts on nodes through semantics actions or raw touch events on the
 * decor view. Every action ends in idle(), so the tree a caller reads next reflects that action.
 * Lookups go by visible text or content description, in tree order, with the activity's window
 * first.
 */
package com.minono.yamada.inaho

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Minimal stand-in for compose ui-test (not served by the registry): walks the semantics tree. */
object ComposeHarness {
    /** Runs frames of the main looper; Compose lays out on draw, which Robolectric skips, so each frame lays out too. */
    fun idle(frames: Int = 10) {
        // Advances the looper clock 16 ms per frame, then lays out every Compose root in every
        // window, not only the activity's.
        repeat(frames) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            windowViews().flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Idles and waits in real time (for work on other threads) until the condition holds. */
    fun waitUntil(activity: Activity, what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // After the deadline, check throws IllegalStateException with the current texts in its
            // message, to show what was on screen.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; texts=${texts(activity)}" }
            idle(2)
            // The real sleep gives background threads time to post their results between short
            // idles.
            Thread.sleep(10)
        }
        idle()
    }

    /** Idles the main looper for about ms of real time. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { idle(2); Thread.sleep(10) }
    }

    /**
     * The ViewRootForTest case is checked first, so a Compose root is returned without searching
     * its own children.
     */
    private fun roots(v: View): List<ViewRootForTest> = when {
        v is ViewRootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        // A pre-order walk: each parent comes before its children, so node lists follow tree
        // order.
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // Dialogs and menus live in windows of their own, above the activity's.
        val views = listOf(activity.window.decorView) + windowViews().filter { it !== activity.window.decorView }
        views.flatMap { roots(it) }.forEach { walk(it.semanticsOwner.rootSemanticsNode) }
        return out
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        // WindowManagerGlobal is hidden API, reached by reflection. Its mViews field holds the
        // root view of every window, and toList takes a copy to iterate.
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val instance = wmg.getMethod("getInstance").invoke(null)
        val field = wmg.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(instance) as List<View>).toList()
    }

    fun texts(n: SemanticsNode): List<String> = labels(n)

    /**
     * Text adds each of its strings and ContentDescription adds each of its entries, so one node
     * can yield several labels.
     */
    private fun labels(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap(::labels)

    /** The last node with this text or content description and an on-click action, on screen if one is. */
    fun node(activity: Activity, label: String): SemanticsNode {
        val found = nodes(activity).filter { label in labels(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        // Prefers the last match whose top lies above the window's bottom edge. With none on
        // screen, the last match is used. No match at all throws NoSuchElementException.
        return found.lastOrNull { it.positionInWindow.y < activity.window.decorView.height } ?: found.last()
    }

    fun click(activity: Activity, label: String) {
        // Calls the click action directly, without touch events, so it also reaches nodes that are
        // off screen or covered.
        node(activity, label).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into a text field: the last one (the newest window's), or the one fromEnd places before it. */
    fun type(activity: Activity, text: String, fromEnd: Int = 0) {
        // reversed()[0] is the last text field in tree order. An index past the count throws.
        val field = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.reversed()[fromEnd]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Moves the index-th slider of the window to the value. */
    fun slide(activity: Activity, value: Float, index: Int = 0) {
        val slider = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }[index]
        slider.config[SemanticsActions.SetProgress].action!!.invoke(value)
        idle()
    }

    /**
     * Reads the current value from the slider's range info, so a test can check the result of
     * slide.
     */
    fun sliderValue(activity: Activity, index: Int = 0): Float =
        nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }[index]
            .config[SemanticsProperties.ProgressBarRangeInfo].current

    /** Presses the node with this text at (dx, dy) widths and heights from its centre, holds it for holdMs of real time, and releases it. */
    fun press(activity: Activity, label: String, holdMs: Long = 0, dx: Float = 0f, dy: Float = 0f) {
        val bounds = nodes(activity).first { label in labels(it) }.boundsInWindow
        // dx and dy scale the bounds: a dx of 0.5 moves from the centre to the right edge, and a
        // dy of -0.5 to the top edge.
        val x = bounds.center.x + bounds.width * dx
        val y = bounds.center.y + bounds.height * dy
        val view = activity.window.decorView
        // Both events share this down time, which ties them into one gesture. The up event's own
        // time grows by the hold.
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        idle(2)
        settle(holdMs)
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    fun capture(activity: Activity, file: File): File {
        val v = activity.window.decorView
        // The bitmap matches the decor view's current size, so the view must already be laid out,
        // since a zero size makes createBitmap throw. PNG ignores the quality of 100.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * The directory for captures: the screen.dir system property when it is set, otherwise target
     * relative to the working directory.
     */
    val outDir = File(System.getProperty("screen.dir") ?: "target")
}
