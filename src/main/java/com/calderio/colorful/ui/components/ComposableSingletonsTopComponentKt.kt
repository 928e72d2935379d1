package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.j_2
import androidx.compose.material3.w_2
import androidx.compose.ui.e_2

import b2.h_2

import com.calderio.colorful.R

import e0.m_2
import e0.o_2

import l0.c_2

import r3.p_2

import u0.m1_2

/**
 * Two top-bar icons, ic_list_u and ic_set_u, drawn at the same size 32 and color m1_2.b.j().
 */
object `ComposableSingletons$TopComponentKt` {
    @JvmField
    val lambda_1: p_2 = c_2.c(2084703206, false) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                // The key here must match the c_2.c key of this lambda.
                o_2.T(
                    2084703206, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$TopComponentKt.lambda-1.<anonymous> (TopComponent.kt:43)"
                )
            }
            // Keep this call and the one in lambda_2 alike in size and color. They differ only in
            // the drawable and the key.
            w_2.a(
                m1.c_2.d(
                    R.drawable.ic_list_u,
                    composer,
                    0
                ),
                null,
                j_2.p(
                    e_2.a_5,
                    h_2.f(
                        32
                    )
                ),
                m1_2.b.j(),
                composer,
                3512,
                0
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_2: p_2 = c_2.c(
        -1112510513,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    -1112510513, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$TopComponentKt.lambda-2.<anonymous> (TopComponent.kt:57)"
                )
            }
            w_2.a(
                m1.c_2.d(
                    R.drawable.ic_set_u,
                    composer,
                    0
                ),
                null,
                j_2.p(
                    e_2.a_5,
                    h_2.f(
                        32
                    )
                ),
                m1_2.b.j(),
                composer,
                3512,
                0
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }
}
