/*
 * Shows a form for sending a support message with a name, an email address, a message body and an
 * optional attached file. Button clicks arrive in onClick. A picked file comes back through
 * onActivityResult and is stored in attachmentFile. The delete button and each send response both
 * clear that field. sendMessage validates the fields, builds a JSON body and passes it with the
 * file to SupportModel.sendMessage. Its callback then either expands the hidden success bottom
 * sheet or shows an alert.
 */
package soccer.tutor.reader.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File

import org.json.JSONObject

import soccer.tutor.reader.AppGlobals
import soccer.tutor.reader.R
import soccer.tutor.reader.databinding.ActSendMessageBinding
import soccer.tutor.reader.utilities.AppLabels
import soccer.tutor.reader.utilities.UploadFileUtils
import soccer.tutor.reader.utilities.Util
import soccer.tutor.reader.webservices.SupportModel
import soccer.tutor.reader.widget.BSBehaviorLockable

/**
 * Implements View.OnClickListener so that one onClick handles the select, send and delete buttons.
 */
class SendMessageActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in initialize, which must run before setBottomSheetCallback, setSuccessView or the
     * callback use it.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var binding: ActSendMessageBinding
    /**
     * Null means no attachment. The next sendMessage call passes whatever this holds at that
     * moment.
     */
    private var attachmentFile: File? = null

    companion object {
        /**
         * Passes no extras, so the form is prefilled only from AppGlobals in setLabels.
         */
        fun navigateToSendMessage(context: Context) {
            val intent = Intent(context, SendMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    fun initialize() {
        binding = DataBindingUtil.setContentView(this, R.layout.act_send_message)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // INVISIBLE rather than GONE keeps the attachment row's space in the layout while no file
        // is chosen.
        binding.llAttachment.visibility = View.INVISIBLE
        binding.btnSendMessage.setOnClickListener(this)
        binding.btnSelect.setOnClickListener(this)
        binding.ivDelete.setOnClickListener(this)
        sheetBehavior = BottomSheetBehavior.from(binding.messageSentView)

        // Set initial properties (Swipe Disable)
        sheetBehavior.isHideable = false
        // With a peek height of 0 and hiding disabled, the collapsed sheet shows nothing until
        // setSuccessView expands it.
        sheetBehavior.peekHeight = 0
        // Registered before any expand, so the lock in onStateChanged is in place by the time the
        // sheet first opens.
        setBottomSheetCallback()
        setLabels()
    }

    private fun setLabels() {
        title = AppLabels.Send_Message
        binding.tvSelectLabel.text = AppLabels.Upload_an_Image
        binding.btnSelect.text = AppLabels.Select
        binding.btnSendMessage.text = AppLabels.Send_Message
        binding.tvNameLabel.text = AppLabels.Label_Name
        binding.tvEmailLabel.text = AppLabels.LabelEmail
        binding.tvMessageLabel.text = AppLabels.Label_Message
        // The user's username, not an email property, is written into the email field.
        if (AppGlobals.isLoggedIn && AppGlobals.userBasicInfo != null) {
            binding.etName.setText(AppGlobals.userBasicInfo!!.firstname)
            binding.etEmail.setText(AppGlobals.userBasicInfo!!.username)
        }
    }

    fun showProgress(message: String) {
        binding.progressView.visibility = View.VISIBLE
        // The progress overlay's text view is looked up again on each call instead of being
        // cached.
        val tvProgress = binding.progressView.findViewById<TextView>(R.id.tvMessage)
        tvProgress.text = message
    }

    fun hideProgress() {
        binding.progressView.visibility = View.GONE
        val tvProgress = binding.progressView.findViewById<TextView>(R.id.tvMessage)
        tvProgress.text = ""
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.btnSelect -> showAttachmentOptions()
            R.id.btnSendMessage -> sendMessage()
            R.id.ivDelete -> {
                attachmentFile = null
                binding.llAttachment.visibility = View.INVISIBLE
            }

        }
    }

    private fun showAttachmentOptions() {
        // The dialog's "which" index follows this array order: 0 opens the CAMERA picker and 1
        // opens the DOC picker. Reordering the array means reordering the branches below too.
        val items = arrayOf(AppLabels.Image_Video, AppLabels.Import_file_from)
        MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
            .setTitle(AppLabels.Choose_file_type)
            .setItems(items) { _, which ->
                when (which) {
                    0 -> UploadFileUtils.startPickImageActivity(
                        this,
                        UploadFileUtils.UploadFileType.CAMERA
                    )

                    1 -> UploadFileUtils.startPickImageActivity(
                        this,
                        UploadFileUtils.UploadFileType.DOC
                    )
                }
            }
            .show()
    }

    private fun sendMessage() {
        // eTextValidation returns true when a check failed, so true here stops the send.
        if (eTextValidation()) return
        showProgress(AppLabels.Sending)
        val json = JSONObject()
        // The email field is sent under the "ToAddress" key.
        json.put("Name", binding.etName.text.toString().trim())
        json.put("ToAddress", binding.etEmail.text.toString().trim())
        json.put("Body", binding.etMessage.text.toString().trim())
        // The attachment is cleared whether the send succeeds or fails, so after a failure the
        // user must pick the file again. The message argument m is not used.
        SupportModel.sendMessage(attachmentFile, json.toString()) { status, m ->
            hideProgress()
            attachmentFile = null
            binding.llAttachment.visibility = View.INVISIBLE
            if (status) {
                setSuccessView()
            } else {
                Util.showAlertMessage(AppLabels.Failed_to_send_message)
            }
        }
    }

    /**
     * The checks run in order and only the first failure is alerted. For example, an empty name
     * together with a bad email shows only the enterName alert.
     */
    private fun eTextValidation(): Boolean {
        if (TextUtils.isEmpty(binding.etName.text.toString().trim())) {
            Util.showAlertMessage(AppLabels.enterName)
        } else if (!Util.isEmailValid(binding.etEmail.text.toString().trim())) {
            Util.showAlertMessage(AppLabels.enterValidEmail)
        } else if (TextUtils.isEmpty(binding.etMessage.text.toString().trim())) {
            Util.showAlertMessage(AppLabels.Enter_Message)
        } else {
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves the current attachment unchanged. If
        // resolving the uri or path throws, a toast is shown instead of the attachment row.
        if (requestCode == UploadFileUtils.PICK_FILE_REQUEST_CODE && resultCode == RESULT_OK) try {
            val imageUri = UploadFileUtils.getPickFileResultUri(this, data)
            val path = UploadFileUtils.getPath(this, imageUri)
            attachmentFile = File(path)
            binding.llAttachment.visibility = View.VISIBLE
            binding.tvAttachment.text = attachmentFile!!.name
        } catch (ex: Exception) {
            Util.showToastMessage(AppLabels.Failed_to_attach_file)
            ex.printStackTrace()
        }
    }

    /**
     * Returns true for every item, so all menu selections are treated as handled, not only Up.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    private fun setSuccessView() {
        // Expanding fires onStateChanged, which locks the sheet when its behavior is a
        // BSBehaviorLockable.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Message sent Label
        binding.tvMessageSentLabel.text = AppLabels.Message_Sent
        // Message sent success Label
        binding.tvMessageSuccessLabel.text = AppLabels.Send_message_success
    }

    // Disable sheet drag eventually
    private fun setBottomSheetCallback() {
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // BottomSheetBehavior.from returns the behavior declared in the layout, so the
                    // lock applies only if that behavior is the lockable subclass.
                    if (sheetBehavior is BSBehaviorLockable) {
                        (sheetBehavior as BSBehaviorLockable).setLocked(true)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun onResume() {
        super.onResume()
        setSViewLayoutParams()
    }

    private fun setSViewLayoutParams() {
        // The root layout's width is taken from Util.getScrollWidth and its height matches the
        // parent. The params are rebuilt each time so the width follows the current value.
        val lp = LinearLayout.LayoutParams(Util.getScrollWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
        binding.rootLayout.layoutParams = lp
    }

    /**
     * Android calls this only for configuration changes the activity handles itself. In that case
     * the width is recomputed here, because onResume does not run for them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setSViewLayoutParams()
    }
}
