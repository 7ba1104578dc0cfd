/*
 * Provides a dialog fragment base that is its own lifecycle owner and carries fields marked
 * BundleField across recreation. On save, reflection walks the runtime class's declared fields and
 * writes each marked non-null value into the Bundle under the field's name. On restore, onCreate
 * reads the same keys back, so the type branches on both sides must stay in step. The lifecycle
 * registry is shared between getLifecycle and the callbacks, which move it to CREATED, STARTED and
 * DESTROYED in that order.
 */
package com.galvavel.firtree.views.dialogfragment

import android.app.DialogFragment
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.android.base.helper.Logger
import codec.StringDecoder
import java.lang.reflect.AccessibleObject

/**
 * 在成员变量上标注注解BundleField, 即可在onSaveInstanceState中自动保存, 并在onCreate中自动恢复
 */
open class BasePopup : DialogFragment(), LifecycleOwner {

    /**
     * Kotlin annotations default to runtime retention, which lets declaredAnnotations see this
     * marker at save and restore time; it can only be placed on fields.
     */
    @Target(AnnotationTarget.FIELD)
    annotation class BundleField

    /**
     * Created either by getLifecycle or by onCreate, whichever runs first; it stays null until
     * then, which is why onStart and onDestroy check it.
     */
    private var lifecycleRegistry: LifecycleRegistry? = null

    companion object {
        /**
         * Log tag used when reading or writing a marked field fails.
         */
        @JvmField
        val TAG: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    private fun restoreFields(savedInstanceState: Bundle) {
        // declaredFields lists only fields declared on the runtime subclass itself, so marked
        // fields inherited from a parent class are neither saved nor restored.
        val fs = this::class.java.declaredFields
        // Opens private fields so the set calls below can write them.
        AccessibleObject.setAccessible(fs, true)
        for (f in fs) {
            val annotations = f.declaredAnnotations
            for (annotation in annotations) {
                if (annotation is BundleField) {
                    try {
                        val name = f.name
                        val type = f.type
                        // Each branch pairs a field type with the Bundle getter matching the put
                        // used on save. A key that was never written yields the getter's default,
                        // e.g. 0 for an Int field, or null for a String field that was null at
                        // save time.
                        if (type == Int::class.javaPrimitiveType || type == Int::class.java) {
                            f.setInt(this, savedInstanceState.getInt(name))
                        } else if (String::class.java.isAssignableFrom(type)) {
                            f.set(this, savedInstanceState.getString(name))
                        } else if (type == Long::class.javaPrimitiveType || type == Long::class.java) {
                            f.setLong(this, savedInstanceState.getLong(name))
                        } else if (type == Short::class.javaPrimitiveType || type == Short::class.java) {
                            f.setShort(this, savedInstanceState.getShort(name))
                        } else if (type == Boolean::class.javaPrimitiveType || type == Boolean::class.java) {
                            f.setBoolean(this, savedInstanceState.getBoolean(name))
                        } else if (type == Byte::class.javaPrimitiveType  || type == Byte::class.java) {
                            f.setByte(this, savedInstanceState.getByte(name))
                        } else if (type == Char::class.javaPrimitiveType || type == Char::class.java) {
                            f.setChar(this, savedInstanceState.getChar(name))
                        } else if (CharSequence::class.java.isAssignableFrom(type)) {
                            f.set(this, savedInstanceState.getCharSequence(name))
                        } else if (type == Float::class.javaPrimitiveType || type == Float::class.java) {
                            f.setFloat(this, savedInstanceState.getFloat(name))
                        } else if (type == Double::class.javaPrimitiveType || type == Double::class.java) {
                            f.setDouble(this, savedInstanceState.getDouble(name))
                        } else if (Array<String>::class.java.isAssignableFrom(type)) {
                            f.set(this, savedInstanceState.getStringArray(name))
                        } else if (Parcelable::class.java.isAssignableFrom(type)) {
                            f.set(this, savedInstanceState.getParcelable(name))
                        } else if (Bundle::class.java.isAssignableFrom(type)) {
                            f.set(this, savedInstanceState.getBundle(name))
                        }
                    } catch (e: IllegalArgumentException) {
                        Logger.log(TAG, e.message)
                    } catch (e: IllegalAccessException) {
                        Logger.log(TAG, e.message)
                    } catch (e: Exception) {
                        Logger.log(TAG, e.message)
                    }
                }
            }
        }
    }

    /**
     * Creating the registry here lets observers added before onCreate attach to the same instance
     * that onCreate later keeps.
     */
    override fun getLifecycle(): Lifecycle {
        if (null == lifecycleRegistry) {
            lifecycleRegistry = LifecycleRegistry(this)
        }
        return lifecycleRegistry!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a registry already made by getLifecycle instead of replacing it and losing its
        // observers.
        lifecycleRegistry = lifecycleRegistry ?: LifecycleRegistry(this)
        lifecycleRegistry!!.currentState = Lifecycle.State.CREATED
        // The Bundle is null on first creation, so restoring only happens when the fragment is
        // recreated.
        if (savedInstanceState != null) {
            restoreFields(savedInstanceState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry?.currentState = Lifecycle.State.DESTROYED
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val fs = this::class.java.declaredFields
        AccessibleObject.setAccessible(fs, true)
        for (f in fs) {
            val annotations = f.declaredAnnotations
            for (annotation in annotations) {
                if (annotation is BundleField) {
                    try {
                        // Null values are skipped, leaving the key absent so restore falls back to
                        // the Bundle default.
                        val o = f.get(this)
                        if (null != o) {
                            val key = f.getName()
                            // o is the boxed value, so these checks test its runtime type. Because
                            // String comes before CharSequence, a String goes through putString
                            // while, for example, a StringBuilder goes through putCharSequence.
                            if (o is Int) {
                                outState.putInt(key, f.getInt(this))
                            } else if (o is String) {
                                outState.putString(key, o)
                            } else if (o is Long) {
                                outState.putLong(key, f.getLong(this))
                            } else if (o is Short) {
                                outState.putShort(key, f.getShort(this))
                            } else if (o is Boolean) {
                                outState.putBoolean(key, f.getBoolean(this))
                            } else if (o is Byte) {
                                outState.putByte(key, f.getByte(this))
                            } else if (o is Char) {
                                outState.putChar(key, f.getChar(this))
                            } else if (o is CharSequence) {
                                outState.putCharSequence(key, o)
                            } else if (o is Float) {
                                outState.putFloat(key, f.getFloat(this))
                            } else if (o is Double) {
                                outState.putDouble(key, f.getDouble(this))
                            } else if (o is Array<*>) {
                                outState.putStringArray(key, f.get(this) as Array<String>)
                            } else if (o is Parcelable) {
                                outState.putParcelable(key, o)
                            } else if (o is Bundle) {
                                outState.putBundle(key, o)
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        Logger.log(TAG, e.message)
                    } catch (e: IllegalAccessException) {
                        Logger.log(TAG, e.message)
                    } catch (e: Exception) {
                        Logger.log(TAG, e.message)
                    }
                }
            }
        }
        // Marked fields are written first, then super adds its own state to the same Bundle.
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // No registry exists yet only if neither onCreate nor getLifecycle has run, and then there
        // is nothing to advance.
        if (null != lifecycleRegistry) {
            lifecycleRegistry!!.currentState = Lifecycle.State.STARTED
        }
    }
}
