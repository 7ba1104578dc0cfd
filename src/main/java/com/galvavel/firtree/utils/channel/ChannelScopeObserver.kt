/*
 * Cancels a channel coroutine scope when its lifecycle owner emits one chosen event, so unfinished
 * work stops at that point once this observer is added to a Lifecycle.
 */
package com.galvavel.firtree.utils.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.cancel

/**
 * 监听生命周期自动停止未完成的任务
 */
internal class ChannelScopeObserver(private val event:Lifecycle.Event,
                                    private val scope:ChannelCoroutineScope):LifecycleEventObserver{
    override fun onStateChanged(source:LifecycleOwner,event:Lifecycle.Event){
        // Every other event is ignored, so the scope survives it.
        if(this.event==event){
            scope.cancel()
        }
    }
}
