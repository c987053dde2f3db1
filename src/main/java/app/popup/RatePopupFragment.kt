/*
 * A dialog fragment showing a rate popup with a rotating rays image, a confirm button and a close
 * button. onCreate loads the rotation animation and onViewCreated binds the views. onResume starts
 * the animation and onPause clears it, which relies on raysImageView being bound before the first
 * resume. Both buttons forward to PopupController.callback and then dismiss. Exceptions raised
 * during a click are reported through ErrorHandler, and the dialog is dismissed anyway.
 */
package app.popup

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.notify.ErrorHandler
import app.notify.PopupController
import app.lib.notify.R
import app.lib.notify.text.PopupTextKey

class RatePopupFragment : DialogFragment(), View.OnClickListener {

    private lateinit var raysImageView: ImageView
    private lateinit var raysRotateAnim: Animation

    private fun bindViews(view: View) {
        // This view must be set here, because onResume and onPause use it without a null check.
        raysImageView = view.findViewById(R.id.imageViewWhatsNewRays)

        val titleTextView = view.findViewById<TextView>(R.id.textVieClearBrowserTitle)
        val button       = view.findViewById<Button>(R.id.buttonGotIt)

        view.findViewById<ImageButton>(R.id.buttonClose).setOnClickListener(this)

        bindButtonClick(button, PopupTextKey.POPUP_RATE_TEXT.key)
    }

    private fun bindButtonClick(button: Button, text: String) {
        button.setOnClickListener(this)
    }

    private fun getSectionDrawableId(section: Int): Int {
        // The section index is zero-based, while the drawable names start at 1: section 0 resolves
        // to ic_whats_new_section_1. Resources.getIdentifier returns 0 when no drawable has that
        // name.
        return resources.getIdentifier("ic_whats_new_section_${section + 1}", "drawable", activity?.packageName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When a container is given, the two-argument inflate attaches the layout to it.
        return inflater.inflate(R.layout.fragment_rate_popup, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        raysRotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rays_rotate_anim)
    }

    override fun onPause() {
        super.onPause()
        raysImageView.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        raysImageView.startAnimation(raysRotateAnim)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // A transparent window background lets only the layout's own drawing show. The !! assumes
        // the dialog already has a window.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A touch outside the dialog does not dismiss it, so the user must close it through its
        // buttons.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onClick(view: View?) {
        try {
            val id = view?.id
            when (id) {
                R.id.buttonGotIt -> {
                    // With no callback set the call is skipped, but the dialog is still dismissed.
                    PopupController.callback?.onGotItClicked()
                    dismiss()
                }

                R.id.buttonClose -> {
                    PopupController.callback?.onCloseClicked()
                    dismiss()
                }
            }
        } catch (e: Exception) {
            // The same fixed message is reported whatever the exception was.
            ErrorHandler.reportError(Exception("IClearBrowserPopupCallback hasn't been initialized. Activity/Fragment should implement IClearBrowserPopupCallback"))
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
}
