/*
 * Shows a searchable list of FAQ entries loaded through SupportModel, optionally opening with one
 * entry expanded. navigateToFaq passes the entry id as an intent extra, which fetchFaqs reads
 * before the asynchronous load. The full fetched list is kept in faqs, and each text change in the
 * search field rebuilds the adapter from that list or a filtered subset of it.
 */
package soccer.tutor.reader.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import soccer.tutor.reader.R
import soccer.tutor.reader.adapter.FaqListAdapter
import soccer.tutor.reader.databinding.ActFaqsBinding
import soccer.tutor.reader.models.FaqData
import soccer.tutor.reader.utilities.AppLabels
import soccer.tutor.reader.webservices.SupportModel
import soccer.tutor.reader.widget.ProgressDialog

class FaqActivity : AppCompatActivity(), TextWatcher {
    private lateinit var binding: ActFaqsBinding
    private lateinit var faqs: List<FaqData>
    /**
     * Holds -1 when no entry should be expanded; it is set from the intent inside fetchFaqs.
     */
    private var expandedItemId: Int = 0

    companion object {
        fun navigateToFaq(context: Context, expandedItemId: Int) {
            context.startActivity(Intent(context, FaqActivity::class.java).apply {
                putExtra("ExpandedItemId", expandedItemId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    fun initialize() {
        binding = DataBindingUtil.setContentView(this, R.layout.act_faqs)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(AppLabels.FAQ)
        binding.etSearch.addTextChangedListener(this)
        faqs = emptyList()
        fetchFaqs()
    }

    private fun fetchFaqs() {
        ProgressDialog.showDialog()
        // A missing extra yields -1, so the search field gets focus instead and no entry is
        // expanded.
        expandedItemId = intent.getIntExtra("ExpandedItemId", -1)
        if (expandedItemId == -1) {
            binding.etSearch.requestFocus()
        }
        SupportModel.fetchFaqs { status, message, data ->
            ProgressDialog.hideDialog()
            // On a null result faqs stays empty, so onTextChanged returns early and search has no
            // effect.
            if (data != null) {
                faqs = data
                setFaqList(data, expandedItemId > -1)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so all menu selections count as handled.
        return true
    }

    private fun setFaqList(faqs: List<FaqData>, isExpend: Boolean) {
        // A new adapter is built on each call, so the list shown is replaced rather than updated.
        val adapter = FaqListAdapter(faqs as ArrayList<FaqData>)
        binding.recyclerView.adapter = adapter
        if (faqs.isNotEmpty()) {
            adapter.setExpanded(isExpend, FaqData.run { faqs.getItemPositionById(expandedItemId) })
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (faqs.isEmpty()) return
        if (TextUtils.isEmpty(s)) {
            // Clearing the search restores the full list and re-expands the entry from the intent.
            setFaqList(faqs, expandedItemId > -1)
        } else {
            val filteredList = FaqData.run { faqs.searchResult(s.toString()) }
            // Filtered results are never shown expanded.
            setFaqList(filteredList, false)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }


}
