package com.zenbefen.android.lib_architecture.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.template.ISyringe
import java.lang.reflect.ParameterizedType

/**
 * Activity with a view binding (VB, a class with a static bind(View)) and a view model (VM).
 * onCreate injects the ARouter @Autowired extras, then runs initParam, sets the layout, and initView.
 */
abstract class BaseMvvmActivity<VB : Any, VM : ViewModel> : AppCompatActivity() {

    lateinit var binding: VB
    val mViewBinding: VB get() = binding
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getViewModelClass(): Class<VM> = classViewModel()!!

    open fun classViewModel(): Class<VM>? = null

    override fun isImmersive(): Boolean = false

    /** Views of this screen's own layout: never null for its ids. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    open fun initParam() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectAutowired()
        if (isImmersive()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        initParam()
        val root = LayoutInflater.from(this).inflate(getLayoutId(), null)
        setContentView(root)
        binding = bindingClass().getMethod("bind", View::class.java).invoke(null, root) as VB
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        initView()
    }

    /** What ARouter.inject(this) does through its AutowiredService: run the class's ISyringe. */
    private fun injectAutowired() {
        val syringe = try {
            Class.forName(javaClass.name + "\$\$ARouter\$\$Autowired").getConstructor().newInstance() as ISyringe
        } catch (e: ClassNotFoundException) {
            return
        }
        syringe.inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindingClass(): Class<VB> {
        var type: Class<*> = javaClass
        while (type.genericSuperclass !is ParameterizedType ||
            (type.genericSuperclass as ParameterizedType).rawType != BaseMvvmActivity::class.java) {
            type = type.superclass
        }
        return (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
    }
}
