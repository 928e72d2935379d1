package com.calderio.colorful.ui.components

import androidx.compose.material3.b1_2

import com.calderio.colorful.ui.theme.colorAlertDialogText

import e0.m_2
import e0.o_2

import l0.c_2

import m1.e_2

import r3.q_2

import u.x_2

/**
 * Three-argument lambdas for DialogComponent. The x_2 receiver is accepted but never read in any
 * of them.
 */
object `ComposableSingletons$DialogComponentKt` {
    @JvmField
    val lambda_1: q_2 =
        c_2.c(-1424634019, false) { thisTextButton: x_2, composer: m_2, i_2: Int ->
            if (i_2 and 0x00000051 != 0x00000010 || !composer.A()) {
                if (o_2.I()) {
                    o_2.T(
                        -1424634019, i_2, -1,
                        "com.calderio.colorful.ui.components.ComposableSingletons\$DialogComponentKt.lambda-1.<anonymous> (DialogComponent.kt:63)"
                    )
                }
                // OK and Cancel come from the platform string resources with colorAlertDialogText,
                // so their wording follows the device locale.
                b1_2.b(
                    e_2.a(
                        android.R.string.ok,
                        composer,
                        6
                    ), null, colorAlertDialogText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066
                )
                if (o_2.I()) {
                    o_2.S()
                }
            } else {
                composer.e()
            }
        }

    @JvmField
    val lambda_2: q_2 =
        c_2.c(675104411, false) { thisTextButton: x_2, composer: m_2, i_2: Int ->
            if (i_2 and 0x00000051 != 0x00000010 || !composer.A()) {
                if (o_2.I()) {
                    o_2.T(
                        675104411, i_2, -1,
                        "com.calderio.colorful.ui.components.ComposableSingletons\$DialogComponentKt.lambda-2.<anonymous> (DialogComponent.kt:71)"
                    )
                }
                b1_2.b(
                    e_2.a(
                        android.R.string.cancel,
                        composer,
                        6
                    ), null, colorAlertDialogText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066
                )
                if (o_2.I()) {
                    o_2.S()
                }
            } else {
                composer.e()
            }
        }

    @JvmField
    val lambda_3: q_2 =
        c_2.c(-840321186, false) { thisTextButton: x_2, composer: m_2, i_2: Int ->
            if (i_2 and 0x00000051 != 0x00000010 || !composer.A()) {
                if (o_2.I()) {
                    o_2.T(
                        -840321186, i_2, -1,
                        "com.calderio.colorful.ui.components.ComposableSingletons\$DialogComponentKt.lambda-3.<anonymous> (DialogComponent.kt:109)"
                    )
                }
                // Fixed literal text with every style argument left at zero or null and no
                // resource lookup, so it is never translated.
                b1_2.b(
                    "张三",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    131070
                )
                if (o_2.I()) {
                    o_2.S()
                }
            } else {
                composer.e()
            }
        }
}
