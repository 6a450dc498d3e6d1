/*
 * A bare fragment whose companion factory just constructs it with no arguments.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment

class ReceiptFragment : Fragment() {

    companion object {
        fun newInstance(): ReceiptFragment {
            return ReceiptFragment()
        }
    }
}
