/*
 * Holds the email and password typed for signup at checkout and reports whether both meet their
 * format and length rules.
 */
package com.obvizo.v2.core.commerce.checkout.data

import com.obvizo.v2.core.common.utils.Utils

class CommerceCheckoutSignupData {
    var email = ""
    var password = ""

    fun isEmailValid() : Boolean {
        return Utils.isStringValid(email) && Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$")
    }

    fun isPasswordValid() : Boolean {
        // Eight characters is the minimum, so a seven-character password fails.
        return Utils.isStringValid(password) && password.length >= 8
    }

    fun isValid() : Boolean {
        return isEmailValid() && isPasswordValid()
    }
}
