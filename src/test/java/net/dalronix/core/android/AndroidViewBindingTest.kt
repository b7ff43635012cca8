/*
 * Tests in Robolectric how AndroidView subclasses bind a LoggingViewModel to real Android views
 * through a lifecycle controller. TitleView makes a bare TextView and, on bind, registers a text
 * binding from the model's title and a click binding to its clicks event. Each test sets the
 * controller's created and bound flags by hand, changes the title or performs a click, then reads
 * the view's text or a click counter. The first two tests check that the view follows the model
 * only while bound. The third nests a stack navigator binding in a FrameLayout and reads the
 * container's TextView children to see which model is shown.
 */
package net.dalronix.core.android

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.lifecycleController
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.LoggingViewModel
import net.dalronix.core.mvvm.rootContext
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * Shows the model's title and sends its clicks.
 */
class TitleView : AndroidView<LoggingViewModel>() {

    /**
     * onBindView casts the view back to TextView, so this view type and that cast must change
     * together.
     */
    override fun onCreateView(container: ViewGroup): View = TextView(container.context)

    /**
     * Both bindings are registered with unary plus. The second test expects them to stop when
     * bound turns false, and to take the latest title again when bound returns to true.
     */
    override fun onBindView(view: View, viewModel: LoggingViewModel) {
        +(view as TextView).setTextFrom(viewModel.title)
        +(view sendClicksTo viewModel.clicks)
    }

}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidViewBindingTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit 4 makes a new test instance for each test, so each test gets its own model, context
     * and TextView.
     */
    private val model = LoggingViewModel(ViewModelContext(rootContext()))
    private val textView = TextView(context)

    @Test
    fun boundViewFollowsThePropertyAndSendsClicks() {
        var clicks = 0
        model.clicks.subscribe { clicks++ }
        // created is set before bound, outer stage first, as the controller expects.
        model.lifecycleController(TitleView(), textView).apply { created = true; bound = true }

        model.title.set("Hello")
        textView.performClick()

        assertEquals("Hello", textView.text.toString())
        assertEquals(1, clicks)
    }

    @Test
    fun viewStopsFollowingWhenTheModelIsUnboundOrTerminated() {
        var clicks = 0
        model.clicks.subscribe { clicks++ }
        val controller = model.lifecycleController(TitleView(), textView)
        controller.created = true
        controller.bound = true
        model.title.set("before")

        // While unbound, the title set and the click below reach neither side: the view keeps
        // "before" and the counter stays at 0.
        controller.bound = false
        model.title.set("after unbind")
        textView.performClick()
        assertEquals("before", textView.text.toString())

        // Rebinding pulls the current title into the view at once, without a new set.
        controller.bound = true
        assertEquals("after unbind", textView.text.toString())
        // After terminate, rebinding is not needed to stop anything: the later title and click are
        // dropped, so the view keeps "after unbind" and clicks ends at 0.
        controller.terminate()
        model.title.set("after exit")
        textView.performClick()

        assertEquals("after unbind", textView.text.toString())
        assertEquals(0, clicks)
    }

    @Test
    fun stackBindingShowsOnlyTheTopModelsView() {
        val owner = LoggingViewModel(ViewModelContext(rootContext()), "owner")
        val navigator = owner.stackNavigator()
        val container = FrameLayout(context)
        // Maps LoggingViewModel to TitleView, so each entry on the stack is shown as a TextView
        // holding its title.
        val factory = AndroidViewFactory { addBinding(LoggingViewModel::class, { TitleView() }, null) }
        val ownerView = object : AndroidView<LoggingViewModel>() {
            override fun onBindView(view: View, viewModel: LoggingViewModel) {
                +(view as FrameLayout).stackNavigatorBinding(navigation = navigator, viewFactory = factory)
            }
        }
        // The navigator binding is only registered once the owner's view is bound.
        owner.lifecycleController(ownerView, container).apply { created = true; bound = true }
        // The children take the owner as parent context.
        val a = LoggingViewModel(ViewModelContext(owner), "a").apply { title.set("A") }
        val b = LoggingViewModel(ViewModelContext(owner), "b").apply { title.set("B") }

        // After set(a) and add(b), only b's view is a child of the container, so the list is
        // ["B"]; after the pop, only a's view remains, giving ["A"].
        navigator.set(a)
        navigator.add(b)
        assertEquals(listOf("B"), texts(container))
        navigator.popBackStack()
        assertEquals(listOf("A"), texts(container))
    }

    /**
     * The cast holds only while the factory builds TitleView for every model.
     */
    private fun texts(container: ViewGroup) =
        (0 until container.childCount).map { (container.getChildAt(it) as TextView).text.toString() }

}
