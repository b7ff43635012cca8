/*
 * Tests the dependency container of CoreContext and ChildContext. The module defines a single and
 * a factory that both build Built, which records the context that holds the definition and the
 * context whose provider was asked. Each test starts from a root context that has the module and a
 * "root" label. Child contexts are added where a test needs a lookup through parents, per-provider
 * singles, or a single that is dropped once its context terminates.
 */
package net.dalronix.core

import net.dalronix.core.component.context.ChildContext
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.context.CoreContext
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.di.parameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test

class DiTest {

    /**
     * definedIn is the context that holds the definition, requestedBy is the context whose
     * provider was asked, and label is injected only by the factory.
     */
    class Built(val definedIn: Context, val requestedBy: Context, val label: String = "")

    /**
     * The two Built descriptors are separate keys even though they share a type, so the single and
     * the factory never collide.
     */
    private val singleDescriptor = createDescriptor<Built>()
    private val factoryDescriptor = createDescriptor<Built>()
    private val labelDescriptor = createDescriptor<String>()

    private val module = declareModule {
        /**
         * A single is built at most once for each provider that has the module and is reused after
         * that.
         */
        single(singleDescriptor) { Built(definitionContext(), providedContext()) }
        /**
         * The factory builds again on every injection and resolves its label through
         * labelDescriptor.
         */
        factory(factoryDescriptor) { Built(definitionContext(), providedContext(), inject(labelDescriptor)) }
    }

    private lateinit var root: CoreContext

    @Before
    fun setUp() {
        // A new TestPlatform is installed for each test before any context is created.
        TestPlatform.install()
        root = CoreContext()
        root.provider.addInstance(labelDescriptor, "root")
        root.provider.addModule(module)
    }

    @Test
    fun singleIsSharedPerProviderAndFactoryBuildsPerInjection() {
        val child = ChildContext(root)
        // The child has no module of its own, so the lookup walks up to the root and gets the
        // root's single.
        assertSame(root.provider.inject(singleDescriptor), child.provider.inject(singleDescriptor))
        assertNotSame(root.provider.inject(factoryDescriptor), root.provider.inject(factoryDescriptor))

        // Added to another provider, the same module gives that provider its own single.
        val other = ChildContext(root).also { it.provider.addModule(module) }
        // The other context has its own copy of the module, so it builds a separate single instead
        // of using the root's.
        assertNotSame(root.provider.inject(singleDescriptor), other.provider.inject(singleDescriptor))
    }

    @Test
    fun lookupWalksUpToParentsAndBuildsInDefinitionContext() {
        val child = ChildContext(root)
        val grandChild = ChildContext(child)
        // The child's label hides the root's only for lookups that start at or below the child.
        child.provider.addInstance(labelDescriptor, "child")

        val built = grandChild.provider.inject(factoryDescriptor)
        assertSame(root, built.definedIn)
        assertSame(grandChild, built.requestedBy)
        // The builder resolves from the definition context, not from the requester's chain.
        assertEquals("root", built.label)
        assertEquals("child", grandChild.provider.inject(labelDescriptor))
    }

    @Test
    fun keysCompareByIdentityAndClassKeysAreSeparate() {
        // The two descriptors have the same class and the same name, yet they are still different
        // keys.
        val first = createDescriptor(String::class, "")
        val second = createDescriptor(String::class, "")
        root.provider.addInstance(first, "first")
        // A value registered by class is stored under a class key of its own and does not match
        // either descriptor.
        root.provider.addInstance<String>("by class")

        assertEquals("first", root.provider.inject(first))
        // optional returns null for a missing key, while inject throws.
        assertNull(root.provider.optional(second))
        assertEquals("by class", root.provider.inject<String>())
    }

    @Test(expected = IllegalStateException::class)
    fun missingDescriptorFails() {
        // Int is registered nowhere in the chain, so inject throws IllegalStateException.
        ChildContext(root).provider.inject(createDescriptor<Int>())
    }

    @Test
    fun parametersComeBeforeRegisteredValues() {
        // A parameter passed with the call wins over the "root" label registered at the root.
        val built = root.provider.inject(factoryDescriptor, parameters { add(labelDescriptor, "parameter") })
        assertEquals("parameter", built.label)
    }

    @Test
    fun singleIsRecycledWhenItsDefinitionContextTerminates() {
        val scope = ChildContext(root).also { it.provider.addModule(module) }
        val before = scope.provider.inject(singleDescriptor)
        assertSame(before, scope.provider.inject(singleDescriptor))

        // Terminating the scope drops its single, so the next injection builds a fresh one.
        scope.lifecycle.terminate()

        assertNotSame(before, scope.provider.inject(singleDescriptor))
    }
}
