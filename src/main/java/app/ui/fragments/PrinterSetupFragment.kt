/*
 * A bare fragment subclass with no members beyond those of Fragment.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment

class PrinterSetupFragment : Fragment()
