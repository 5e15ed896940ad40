/*
 * Checks the fixed resource ids, the theme color helpers of `ColorUtils` and the data-binding
 * mapper against the app's own resources. Every lookup goes through a context wrapped in AppTheme,
 * and the expected colors are hex literals that must equal the theme's colorPrimary and
 * colorAccent. Binding checks inflate each layout unattached and hand its root to
 * `DataBindingUtil.bind`, which looks the layout up and checks the root's tag.
 */
package com.sx.scanxpro

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.resources.drawableids.DrawableIds
import app.resources.themeids.ThemeIds
import app.ui.bindings.EmulatorCardBindingImpl
import app.ui.bindings.EmulatorSearchListBindingImpl
import app.ui.bindings.EraserDtcFragmentBindingImpl
import app.ui.bindings.EraserSettingsFragmentBindingImpl
import app.ui.bindings.EraserWorkFragmentBindingImpl
import app.ui.bindings.MainScreenBinding
import app.ui.bindings.StatusTextAltBindingImpl
import app.ui.bindings.StatusTextBindingImpl
import app.ui.colors.ColorUtils
import databinding.ActivityAuthorizationBindingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Wraps the application in AppTheme, so every attribute lookup below resolves against that
     * theme, whatever theme the application itself carries.
     */
    private val themed: Context = ContextThemeWrapper(TestHost.app, ThemeIds.themeResId)
    /**
     * These must match AppTheme's colorPrimary and colorAccent; if the theme's colors change,
     * these literals change with them.
     */
    private val primary = Color.parseColor("#1565C0")
    private val accent = Color.parseColor("#FF8F00")

    @Test
    fun fixedIdsNameTheLogoAndTheAppTheme() {
        assertEquals("ic_logo", TestHost.app.resources.getResourceEntryName(DrawableIds.drawableResId))
        assertNotNull(themed.getDrawable(DrawableIds.drawableResId))
        assertEquals("AppTheme", TestHost.app.resources.getResourceEntryName(ThemeIds.themeResId))
        // The third argument of `resolveColorAttr` names the caller and shows up in its failure
        // message, as the TestWidget case below checks.
        assertEquals(primary, ColorUtils.resolveColorAttr(themed, R.attr.colorPrimary, "test"))
    }

    @Test
    fun colorUtilsResolveThemeColorsAndStateLists() {
        val view = View(themed)
        assertEquals(primary, ColorUtils.getViewColor(view, R.attr.colorPrimary))
        assertEquals(accent, ColorUtils.getViewColorOr(view, R.attr.colorAccent, Color.RED))
        // `autoSizeMaxTextSize` is used here as an attribute that gives no color in this theme:
        // the Or form returns the fallback, and the OrNull form and the state-list form return
        // null.
        assertEquals(Color.RED, ColorUtils.resolveColorOr(themed, R.attr.autoSizeMaxTextSize, Color.RED))
        assertNull(ColorUtils.resolveColorOrNull(themed, R.attr.autoSizeMaxTextSize))
        assertNull(ColorUtils.resolveColorStateList(themed, R.attr.autoSizeMaxTextSize))
        // A selector attribute comes back as a stateful list, while a plain color attribute comes
        // back as a list whose default color is that color.
        assertTrue(ColorUtils.resolveColorStateList(themed, android.R.attr.textColorPrimary)!!.isStateful)
        assertEquals(primary, ColorUtils.resolveColorStateList(themed, R.attr.colorPrimary)!!.defaultColor)

        // With no color to find, `resolveColorAttr` and `getViewColor` throw instead of falling
        // back, and the message carries the caller name that was passed in.
        val missing = assertThrows(IllegalArgumentException::class.java) {
            ColorUtils.resolveColorAttr(themed, R.attr.autoSizeMaxTextSize, "TestWidget")
        }
        assertTrue(missing.message!!.contains("TestWidget"))
        assertThrows(IllegalArgumentException::class.java) { ColorUtils.getViewColor(view, R.attr.autoSizeMaxTextSize) }
    }

    @Test
    fun colorUtilsScaleAlphaBlendAndJudgeLightness() {
        // `withAlpha` scales the existing alpha instead of replacing it: red's 255 times 128/255
        // gives 128, and 128 times 128/255 gives 64.
        assertEquals(Color.argb(128, 255, 0, 0), ColorUtils.withAlpha(Color.RED, 128))
        assertEquals(Color.argb(64, 255, 0, 0), ColorUtils.withAlpha(Color.argb(128, 255, 0, 0), 128))
        // The second argument goes on top: an opaque top color wins outright, and a fully
        // transparent one leaves the bottom color unchanged.
        assertEquals(Color.BLUE, ColorUtils.blendOver(Color.RED, Color.BLUE))
        assertEquals(Color.RED, ColorUtils.blendOver(Color.RED, Color.TRANSPARENT))
        // Expected half blend: blue at alpha 128 composited over red. So `blendColors(a, b, 0.5f)`
        // must equal b at half alpha over a.
        val half = androidx.core.graphics.ColorUtils.compositeColors(Color.argb(128, 0, 0, 255), Color.RED)
        assertEquals(half, ColorUtils.blendColors(Color.RED, Color.BLUE, 0.5f))
        // The same half blend on the theme's colors: accent at alpha 128 over primary, which
        // `blendViewColors` gets by resolving both attributes from the view.
        val viewHalf = androidx.core.graphics.ColorUtils.compositeColors(androidx.core.graphics.ColorUtils.setAlphaComponent(accent, 128), primary)
        assertEquals(viewHalf, ColorUtils.blendViewColors(View(themed), R.attr.colorPrimary, R.attr.colorAccent, 0.5f))
        assertTrue(ColorUtils.isLightColor(Color.WHITE))
        assertFalse(ColorUtils.isLightColor(Color.BLACK))
        // 0 is fully transparent black, and it is judged not light.
        assertFalse(ColorUtils.isLightColor(0))
    }

    @Test
    fun mapperBindsEachLayoutToItsBindingAndRejectsBadTags() {
        val parent = FrameLayout(themed)
        // Inflates without attaching, so the layout's own root is bound. `Unit` marks "keep the
        // inflated tag", which leaves null free to mean clearing the tag.
        fun bind(layout: Int, tag: Any? = Unit) = LayoutInflater.from(themed).inflate(layout, parent, false)
            .also { if (tag != Unit) it.tag = tag }
            .let { DataBindingUtil.bind<androidx.databinding.ViewDataBinding>(null, it, layout) }
        // `assertSame` on the class objects fails for a subclass as well as for a different class,
        // so each layout must map to exactly the listed binding.
        mapOf(
            R.layout.activity_authorization to ActivityAuthorizationBindingImpl::class.java,
            R.layout.activity_main to MainScreenBinding::class.java,
            R.layout.emulator_connected to EmulatorCardBindingImpl::class.java,
            R.layout.emulator_disconnected to StatusTextBindingImpl::class.java,
            R.layout.emulator_discovered to StatusTextAltBindingImpl::class.java,
            R.layout.emulator_search_list to EmulatorSearchListBindingImpl::class.java,
            R.layout.eraser_dtc_fragment to EraserDtcFragmentBindingImpl::class.java,
            R.layout.eraser_settings_fragment to EraserSettingsFragmentBindingImpl::class.java,
            R.layout.eraser_work_fragment to EraserWorkFragmentBindingImpl::class.java,
        ).forEach { (layout, type) -> assertSame(type, bind(layout)!!.javaClass) }

        val main = bind(R.layout.activity_main) as MainScreenBinding
        // The main screen binding exposes its included search list under two properties that must
        // be one and the same binding object.
        assertSame(main.emulatorSearch, main.emulatorSearchList)
        assertEquals(R.id.rv_search_emulators, main.emulatorSearch.emulatorList.id)

        // A root tag that names another layout is refused, and the message names the layout being
        // bound.
        val wrong = assertThrows(IllegalArgumentException::class.java) { bind(R.layout.eraser_dtc_fragment, "layout/other_0") }
        assertTrue(wrong.message!!.startsWith("The tag for eraser_dtc_fragment is invalid"))
        // A root with no tag at all is refused with a plain `RuntimeException`.
        assertEquals("view must have a tag", assertThrows(RuntimeException::class.java) { bind(R.layout.eraser_dtc_fragment, null) }.message)
        // A platform layout that no mapper knows gives null instead of an exception.
        assertNull(bind(android.R.layout.simple_list_item_1))
    }
}
