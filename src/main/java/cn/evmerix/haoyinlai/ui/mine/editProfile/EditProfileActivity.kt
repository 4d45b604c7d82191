/*
 * Hosts one fragment chosen by the caller. Either start overload puts the fragment class's name in
 * the "fragment" extra and starts this screen for a result. onCreate rebuilds that class by name
 * with Fragment.instantiate into the edit_profile_FragmentLayout container, so the class needs a
 * public no-argument constructor.
 */
package cn.evmerix.haoyinlai.ui.mine.editProfile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import cn.evmerix.base.base.BaseActivity
import cn.evmerix.haoyinlai.R

/**
 * Host of the edit-profile fragments: shows the fragment the caller names and returns its
 * "result" to the caller's onActivityResult under requestCode.
 */
class EditProfileActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity, fragment: Class<out Fragment>, requestCode: Int) {
            val intent = Intent(activity, EditProfileActivity::class.java).putExtra("fragment", fragment.name)
            activity.startActivityForResult(intent, requestCode)
        }

        /** Started from a fragment, the result comes back to the fragment's onActivityResult. */
        fun start(caller: Fragment, fragment: Class<out Fragment>, requestCode: Int) {
            caller.startActivityForResult(Intent(caller.context, EditProfileActivity::class.java).putExtra("fragment", fragment.name), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.edit_profile_FragmentLayout, Fragment.instantiate(this, intent.getStringExtra("fragment")!!))
                .commit()
        }
    }
}
