/*
 * Gives fragments a view binding tied to the view's lifetime, a view model factory taken from the
 * host activity, and an optional back-press callback. onAttach sets the factory and registers the
 * callback. onCreateView builds the binding through the subclass's createBinding. onViewCreated
 * then runs the permission, view setup and observer hooks in that order, and onDestroyView drops
 * the binding.
 */
package base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import backpress.BackPressCallback
import common.BaseFragment
import viewmodel.ViewModelFactory

abstract class BaseBindingFragment<B : ViewBinding> : BaseFragment() {

    private var _binding: B? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    protected val binding get() = _binding!!

    private var backPressCallback: BackPressCallback? = null

    protected open fun getBackPressCallback(): BackPressCallback? = backPressCallback

    protected lateinit var viewModelFactory: ViewModelFactory

    protected abstract fun createBinding(container: ViewGroup?): B

    protected open fun onSetupViews() {}

    protected open fun onObserveViewModel() {}

    protected open fun onRequestPermissions() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onRequestPermissions()

        onSetupViews()
        onObserveViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails with ClassCastException unless the host activity is a BaseActivity.
        viewModelFactory = (requireActivity() as BaseActivity<*>).createViewModelFactory()
        getBackPressCallback()?.let {
            requireActivity().onBackPressedDispatcher.addCallback(this, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
