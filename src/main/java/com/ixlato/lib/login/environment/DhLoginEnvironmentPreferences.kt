package com.ixlato.lib.login.environment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.widget.TextView

/**
 * Preferencias para que se guarde el DhLoginEnvironment
 *
 */
class DhLoginEnvironmentPreferences(context: Context) {

    companion object {
        private const val PREF_NAME = "login_environment_pref.xml"
        private const val SELECTED_ENVIRONMENT = "selected_environment"
        private const val DEFAULT_ENVIRONMENT = "default_environment"

    }

    /**
     * The store is opened on first access only, through the application context.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Seteo del [DhLoginEnvironment] actualmente cuando se cambia de entorno usando la vista
     *
     * @param selectedEnvironment El seleccionado
     */
    fun setLoginEnvironment(selectedEnvironment: DhLoginEnvironment) {
        // commit() writes synchronously because the environment switch exits the process right
        // after this call, and an apply() write could be lost.
        sharedPreferences.edit().putString(SELECTED_ENVIRONMENT, selectedEnvironment.toJson).commit()
    }


    /**
     * Devuelve el [DhLoginEnvironment] que esta seleccionado actualmente
     */
    val loginEnvironment: DhLoginEnvironment?
        get() {
            val json = sharedPreferences.getString(SELECTED_ENVIRONMENT, null)
            // An empty stored string counts as no selection.
            return if (json == null || json.isEmpty()) {
                null
            } else DhLoginEnvironment.environmentFromJson(json)
        }

    /**
     * Setea el [DhLoginEnvironment] por defecto
     */
    fun setDefaultLoginEnvironment(default: DhLoginEnvironment) {
        sharedPreferences.edit().putString(DEFAULT_ENVIRONMENT, default.toJson).apply()
    }

    /**
     * Devuelve el [DhLoginEnvironment] por defecto
     */
    val defaultLoginEnvironment: DhLoginEnvironment?
        get() {
            val json = sharedPreferences.getString(DEFAULT_ENVIRONMENT, null)
            return if (json == null || json.isEmpty()) {
                null
            } else DhLoginEnvironment.environmentFromJson(json)
        }

    /**
     * Compara [loginEnvironment] con [defaultLoginEnvironment]; es true si no hay entorno seleccionado
     */
    val isEnviormentDefault: Boolean
        get() = loginEnvironment?.equals(defaultLoginEnvironment) ?: true

    /**
     * Si el entorno no es el default, pone el texto del [TextView] en rojo y le agrega la url del entorno
     *
     * @param tv textView
     */
    fun setVersionStatus(tv: TextView) {
        // A stored selection with no stored default compares against null and counts as
        // non-default, so the text turns red.
        if (!isEnviormentDefault) {
            tv.setTextColor(Color.RED)
            // Appends a space and the selected url to whatever text the view already holds.
            tv.setText(tv.text.toString() + ' ' + loginEnvironment?.url)
        }
    }
}
