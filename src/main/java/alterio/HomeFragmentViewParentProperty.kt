/*
 * Exposes HomeFragment's viewParent as a mutable Kotlin property reference whose get and set read
 * and write that field on the bound fragment.
 */
package alterio

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

class HomeFragmentViewParentProperty (receiver: HomeFragment) : MutablePropertyReference0Impl(receiver,
    HomeFragment::class.java,"viewParent","getViewParent()Landroid/view/View;",0) {

    override fun get(): Any? {
        return (receiver as HomeFragment).viewParent
    }

    override fun set(value: Any?) {
        (receiver as HomeFragment).viewParent = (value as View)
    }

}
