package com.calderio.colorful.ui.components

import androidx.compose.foundation.layout.j_2
import androidx.compose.material3.b1_2
import androidx.compose.material3.w_2
import androidx.compose.ui.e_2

import b2.h_2
import b2.t_2

import com.calderio.colorful.R

import e0.m_2
import e0.o_2

import l0.c_2

import r3.p_2

import u0.m1_2

object `ComposableSingletons$BarComponentKt` {
    @JvmField
    val lambda_1: p_2 = c_2.c(
        827482855,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            // Runs only when i_2 masked with 0xb equals 2 and composer.A() is true, and then
            // nothing is drawn.
            composer.e()
        } else {
            if (o_2.I()) {
                // The key here repeats the first argument of c_2.c, so change both together.
                o_2.T(
                    827482855, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$BarComponentKt.lambda-1.<anonymous> (BarComponent.kt:45)"
                )
            }
            // Same ic_bsun icon as lambda_2 but at size 10 instead of 16. Size is the only
            // difference between the two.
            w_2.a(
                m1.c_2.d(
                    R.drawable.ic_bsun,
                    composer,
                    0
                ),
                null,
                j_2.p(
                    e_2.a_5,
                    h_2.f(
                        10
                    )
                ), m1_2.b.k(), composer, 3512, 0
            )
            // Pairs with the o_2.T call above under the same o_2.I() check, so every T is matched
            // by one S.
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_2: p_2 = c_2.c(
        2134758750,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    2134758750, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$BarComponentKt.lambda-2.<anonymous> (BarComponent.kt:68)"
                )
            }
            w_2.a(
                m1.c_2.d(
                    R.drawable.ic_bsun,
                    composer,
                    0
                ),
                null,
                j_2.p(
                    e_2.a_5,
                    h_2.f(
                        16
                    )
                ), m1_2.b.k(), composer, 3512, 0
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_3: p_2 = c_2.c(
        120543787,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    120543787, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$BarComponentKt.lambda-3.<anonymous> (BarComponent.kt:96)"
                )
            }
            // The minus and plus labels in lambda_3 and lambda_4 share color and text size 24, and
            // differ only in the string.
            b1_2.b(
                "-",
                null,
                m1_2.b.j(),
                t_2.e(
                    24
                ), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131058
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }

    @JvmField
    val lambda_4: p_2 = c_2.c(
        394656084,
        false
    ) { composer: m_2, i_2: Int ->
        if (i_2 and 0x0000000b == 0x00000002 && composer.A()) {
            composer.e()
        } else {
            if (o_2.I()) {
                o_2.T(
                    394656084, i_2, -1,
                    "com.calderio.colorful.ui.components.ComposableSingletons\$BarComponentKt.lambda-4.<anonymous> (BarComponent.kt:118)"
                )
            }
            b1_2.b(
                "+",
                null,
                m1_2.b.j(),
                t_2.e(
                    24
                ), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131058
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }
}
