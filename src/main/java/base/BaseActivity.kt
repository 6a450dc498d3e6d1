package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.di.NavigationModule
import ru.mimezo.vendor.Application
import ru.mimezo.vendor.R
import viewmodel.ViewModelFactory

/**
 * Base activity: sets the binding's root as content, then runs setupListeners and observeState,
 * and attaches the router's navigator to the fragment container while resumed.
 */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: B
        private set

    /** One factory for this activity and its fragments, made on first use. */
    private val viewModelFactory: ViewModelFactory by lazy {
        (application as Application).createViewModelFactory()
    }

    private val navigator by lazy { NavigationModule.provideNavigator(this, R.id.fragment_container) }

    abstract fun inflateBinding(): B

    protected open fun setupListeners() {}

    protected open fun observeState() {}

    fun createViewModelFactory(): ViewModelFactory = viewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView, setupListeners and observeState, which may
        // read it.
        binding = inflateBinding()
        setContentView(binding.root)
        setupListeners()
        observeState()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        (application as Application).navigatorHolder.setNavigator(navigator)
    }

    /**
     * The navigator is removed before super.onPause, so a paused activity gets no navigation
     * commands until onResumeFragments sets it again.
     */
    override fun onPause() {
        (application as Application).navigatorHolder.removeNavigator()
        super.onPause()
    }
}
