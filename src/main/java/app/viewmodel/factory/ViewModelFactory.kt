/*
 * Supplies ViewModel instances through ViewModelProvider.Factory, with kind choosing among three
 * strategies and source holding what that strategy needs. Kind 0 hands creation to an array of
 * initializers. Kind 1 builds a component from parent components and a saved-state handle, and
 * collects 69 string-keyed providers from it. It then creates the model through a provider found
 * by class name or through a creation callback from the extras, and throws when the two sources
 * disagree. A closeable ties the model's clearing to a retained lifecycle. Any other kind derives
 * an application component from an activity and returns a ComponentModelFactory.
 */
package app.viewmodel.factory

import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import androidx.lifecycle.ViewModel

import com.google.common.collect.ImmutableMap

import app.di.ApplicationComponent as AppComponent
import components.ModelComponent
import app.di.ServiceFactory as RetainedComponent

import di.ParentComponents

import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts as CommonUtils
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

import di.ViewModelKeys

import factories.ComponentModelFactory
import builders.SingletonBuilderEntryPoint as FactoryEntryPoint

import kotlin.jvm.functions.Function1

import androidx.activity.ComponentActivity as HostActivity

import injection.ModelEntryPoint

import java.io.Closeable
import java.util.Arrays

import javax.inject.Provider

import text.MessageFormats

class ViewModelFactory(	val kind: Int, val source: Any?) : Factory {
	/**
	 * Shorthand for kind 0, with the initializers stored as source.
	 */
	constructor(initializers: Array<ViewModelInitializer<*>>) : this(0, initializers)

	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		when (kind) {
			0 -> {
				val viewModelClass = modelClass.kotlin
				// source must be the initializer array, or this cast fails at run time.
				val stored = source as Array<ViewModelInitializer<*>>
				val initializers = Arrays.copyOf(stored, stored.size)
				// The initializer of that class builds it; with none, "No initializer set for given class".
				return Factory.from(*initializers).create(viewModelClass, extras)
			}
			1 -> {
				// Each created model gets its own lifecycle, and the closeable added below
				// dispatches its onCleared when the model is cleared.
				val lifecycle = RetainedLifecycleImpl()
				val componentClass = ModelEntryPoint::class.java
				val parents = source as ParentComponents
				// createSavedStateHandle throws unless the extras carry the saved-state registry
				// owner and view-model store owner keys, so this branch needs extras from such an
				// owner.
				val savedStateHandle = extras.createSavedStateHandle()
				// The component combines the singleton and retained parents from source with the
				// handle just made, so each model gets a fresh handle.
				val viewModelComponent = ModelComponent(parents.singleton as AppComponent, parents.retained as RetainedComponent, savedStateHandle)
				val entryPoint = EntryPoints.get(viewModelComponent, componentClass) as ModelEntryPoint as ModelComponent
				// The expected size matches the 69 entries put below. Guava's build throws
				// IllegalArgumentException when a key repeats, so any new entry needs a key that
				// is not already present.
				val viewModelFactories = ImmutableMap.builderWithExpectedSize<String, Any>(69)
				viewModelFactories.put("Hf.e", entryPoint.hfEProvider)
				viewModelFactories.put("Kf.f", entryPoint.kfFProvider)
				viewModelFactories.put("zg.k", entryPoint.zgKProvider)
				viewModelFactories.put("Cg.x", entryPoint.cgXProvider)
				viewModelFactories.put("zg.t", entryPoint.zgTProvider)
				viewModelFactories.put("Lf.d", entryPoint.lfDProvider)
				viewModelFactories.put("Mf.g", entryPoint.mfGProvider)
				viewModelFactories.put("Dh.o", entryPoint.dhLowerOProvider)
				viewModelFactories.put("Of.h", entryPoint.ofHProvider)
				viewModelFactories.put("Pf.v", entryPoint.pfVProvider)
				viewModelFactories.put("Rf.k", entryPoint.rfKProvider)
				viewModelFactories.put("Qf.s", entryPoint.qfSProvider)
				viewModelFactories.put("Tf.m", entryPoint.tfMProvider)
				viewModelFactories.put("Uf.t", entryPoint.ufTProvider)
				viewModelFactories.put("Zf.D", entryPoint.zfDProvider)
				viewModelFactories.put("wg.l", entryPoint.wgLProvider)
				viewModelFactories.put("xg.i", entryPoint.xgIProvider)
				viewModelFactories.put("bg.i", entryPoint.bgIProvider)
				viewModelFactories.put("cg.j", entryPoint.cgJProvider)
				viewModelFactories.put("Eh.B", entryPoint.ehBProvider)
				viewModelFactories.put("gg.D", entryPoint.ggDProvider)
				viewModelFactories.put("hg.j", entryPoint.hgJProvider)
				viewModelFactories.put("ig.l", entryPoint.igLProvider)
				viewModelFactories.put("mg.l", entryPoint.mgLProvider)
				viewModelFactories.put("lg.d", entryPoint.lgDProvider)
				viewModelFactories.put("ng.g", entryPoint.ngGProvider)
				viewModelFactories.put("og.T", entryPoint.ogTProvider)
				viewModelFactories.put("Mg.f", entryPoint.mgFProvider)
				viewModelFactories.put("Og.q", entryPoint.ogQProvider)
				viewModelFactories.put("Og.D", entryPoint.ogDProvider)
				viewModelFactories.put("Og.N", entryPoint.ogNProvider)
				viewModelFactories.put("Og.X", entryPoint.ogXProvider)
				viewModelFactories.put("Og.e0", entryPoint.ogE0Provider)
				viewModelFactories.put("Og.l0", entryPoint.ogL0Provider)
				viewModelFactories.put("Og.v0", entryPoint.ogV0Provider)
				viewModelFactories.put("Pg.q", entryPoint.pgQProvider)
				viewModelFactories.put("Kg.N", entryPoint.kgNProvider)
				viewModelFactories.put("Rg.j", entryPoint.rgJProvider)
				viewModelFactories.put("Fh.l", entryPoint.fhLProvider)
				viewModelFactories.put("Ug.g", entryPoint.ugGProvider)
				viewModelFactories.put("Vg.k", entryPoint.vgKProvider)
				viewModelFactories.put("Fg.k", entryPoint.fgKProvider)
				viewModelFactories.put("Dg.W", entryPoint.dgWProvider)
				viewModelFactories.put("Xg.k", entryPoint.xgKProvider)
				viewModelFactories.put("Wg.E", entryPoint.wgEProvider)
				viewModelFactories.put("ah.F", entryPoint.ahFProvider)
				viewModelFactories.put("bh.i", entryPoint.bhIProvider)
				viewModelFactories.put("Tg.e", entryPoint.tgEProvider)
				viewModelFactories.put("Yf.j", entryPoint.yfJProvider)
				viewModelFactories.put("wg.K", entryPoint.wgKProvider)
				viewModelFactories.put("Wg.S", entryPoint.wgSProvider)
				viewModelFactories.put("dh.l", entryPoint.dhLProvider)
				viewModelFactories.put("ch.z", entryPoint.chZProvider)
				viewModelFactories.put("gh.e", entryPoint.ghEProvider)
				viewModelFactories.put("hh.s", entryPoint.hhSProvider)
				viewModelFactories.put("qh.c", entryPoint.qhCProvider)
				viewModelFactories.put("rh.i", entryPoint.rhIProvider)
				viewModelFactories.put("sh.c", entryPoint.shCProvider)
				viewModelFactories.put("fh.p", entryPoint.fhPProvider)
				viewModelFactories.put("uh.A", entryPoint.uhAProvider)
				viewModelFactories.put("vh.k", entryPoint.vhKProvider)
				viewModelFactories.put("vh.m", entryPoint.vhMProvider)
				viewModelFactories.put("xh.j", entryPoint.xhJProvider)
				viewModelFactories.put("zh.P", entryPoint.zhPProvider)
				viewModelFactories.put("Dh.O", entryPoint.dhUpperOProvider)
				viewModelFactories.put("Eh.r1", entryPoint.ehR1Provider)
				viewModelFactories.put("Jg.w", entryPoint.jgWProvider)
				viewModelFactories.put("Hh.i", entryPoint.hhIProvider)
				viewModelFactories.put("Gh.I", entryPoint.ghIProvider)
				// The provider is looked up by modelClass.name. A null result means no entry
				// matched, and the checks below handle that case.
				val viewModelProvider = ViewModelKeys.byClassName(viewModelFactories.build()).get(modelClass.name) as Provider<*>?
				val callbackKey = HiltViewModelFactory.CREATION_CALLBACK_KEY
				// The creation callback is optional in the extras, and whether it is present
				// decides which check applies below.
				val defaultCreationCallback = extras.get(callbackKey)
				EntryPoints.get(viewModelComponent, ModelEntryPoint::class.java) as ModelEntryPoint
				val creator = ImmutableMap.of<Class<*>, Any>().get(modelClass)
				val viewModel: ViewModel
				// Without a creator, a callback in the extras is an error and so is a missing
				// provider; otherwise the provider builds the model. With a creator, a provider
				// too raises an AssertionError and a missing callback an IllegalStateException;
				// otherwise the callback receives the creator and returns the model.
				if (creator == null) {
					if (defaultCreationCallback != null) {
						throw IllegalStateException(MessageFormats.classMessage(modelClass,
							StringBuilder("Found creation callback but class "),
							" does not have an assisted factory specified in @HiltViewModel."))
					}
					if (viewModelProvider == null) {
						throw IllegalStateException(MessageFormats.classMessage(modelClass,
							StringBuilder("Expected the @HiltViewModel-annotated class "),
							" to be available in the multi-binding of @HiltViewModelMap but none was found."))
					}
					viewModel = viewModelProvider.get() as ViewModel
				} else {
					if (viewModelProvider != null) {
						throw AssertionError(MessageFormats.classMessage(modelClass,
							StringBuilder("Found the @HiltViewModel-annotated class "),
							" in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap."))
					}
					if (defaultCreationCallback == null) {
						throw IllegalStateException(MessageFormats.classMessage(modelClass,
							StringBuilder("Found @HiltViewModel-annotated class "),
							" using @AssistedInject but no creation callback was provided in CreationExtras."))
					}
					viewModel = defaultCreationCallback.invoke(creator) as ViewModel
				}
				// Closing runs dispatchOnCleared on this model's own lifecycle, so anything scoped
				// to that lifecycle learns the model is gone.
				val closeable = Closeable { lifecycle.dispatchOnCleared() }
				// Added at once when the model is already cleared, else kept under the model's lock.
				viewModel.addCloseable(closeable)
				return viewModel as T
			}
			else -> {
				// The holder wraps the extras for the factory returned below.
				val extrasHolder = SavedStateHandleHolder(extras)
				val application = (source as HostActivity).applicationContext
				// The application is reached through the activity's application context, and its
				// entry point supplies the application component that seeds the retained
				// component.
				val applicationComponent = (EntryPoints.get(CommonUtils.getApplication(application), FactoryEntryPoint::class.java) as FactoryEntryPoint as AppComponent).applicationComponent
				val viewModelComponentBuilder = RetainedComponent(applicationComponent)
				// The ComponentModelFactory itself, built from the retained component and the
				// extras holder, is returned through an unchecked cast to T.
				return ComponentModelFactory(viewModelComponentBuilder, extrasHolder) as T
			}
		}
	}
}
