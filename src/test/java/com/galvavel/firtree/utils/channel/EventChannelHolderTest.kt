/*
 * Checks that a collector in a ChannelCoroutineScope receives events from the shared
 * EventChannelHolder channel only while its scope lives. ChannelScopeObserver cancels the scope
 * when the owner's lifecycle reaches ON_DESTROY. The channel is a shared object, so whatever this
 * test leaves in it would reach later tests.
 */
package com.galvavel.firtree.utils.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import kotlin.coroutines.CoroutineContext

@RunWith(RobolectricTestRunner::class)
class EventChannelHolderTest {

    @Test
    fun eventsReachTheReceiverUntilItsLifecycleEnds() {
        // A bare LifecycleOwner whose registry the test moves by hand, so ON_DESTROY arrives
        // exactly when the test chooses.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        val scope = object : ChannelCoroutineScope() {
            // Dispatchers.Main runs on Robolectric's main looper, so the collector only makes
            // progress when the looper is idled.
            override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
        }
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // The owner is already CREATED, so the observer attaches to a live lifecycle and waits for
        // ON_DESTROY.
        owner.lifecycle.addObserver(ChannelScopeObserver(Lifecycle.Event.ON_DESTROY, scope))
        val received = mutableListOf<String>()
        scope.launch { for (event in EventChannelHolder.channel) received += "${event.tag}=${event.value}" }

        EventChannelHolder.channel.trySend(TaggedValue("first", "news"))
        EventChannelHolder.channel.trySend(TaggedValue(2, "count"))
        ShadowLooper.idleMainLooper()
        // The second TaggedValue argument becomes the tag; events arrive in send order.
        assertEquals(listOf("news=first", "count=2"), received)

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertFalse(scope.isActive)
        // After cancellation no collector remains, so this event stays queued and received keeps
        // its two entries.
        EventChannelHolder.channel.trySend(TaggedValue("late", "news"))
        ShadowLooper.idleMainLooper()
        assertEquals(2, received.size)
        EventChannelHolder.channel.tryReceive() // leave the shared channel empty
    }
}
