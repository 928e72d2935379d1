/*
 * Draws the about page: a top bar whose left button runs the back callback, a logo that spins once
 * when tapped, the app name, and the version prefixed with "V". One boolean flag drives the spin:
 * a tap sets it, the spring animates toward 360 degrees, and the finish listener clears it so a
 * later tap can spin again.
 */
package com.calderio.colorful.ui.screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calderio.colorful.R
import com.calderio.colorful.ui.components.BaseTopBar

@Composable
fun AboutScreen(versionInfo: String? = "1.0.0-20240119", back: (() -> Unit)? = {}) {
    // True while a spin runs; set by the logo's click handler and cleared when the animation
    // reaches 360.
    var flag by remember { mutableStateOf(false) }

    // Spins the logo once after a tap, then resets the flag.
    val rotateValue by animateFloatAsState(
        targetValue = if (flag) 360f else 0f, label = "",
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
        finishedListener = {
            if (it == 360f) flag = false
        }
    )
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null back callback becomes a no-op, so the top bar always gets a lambda.
        BaseTopBar(
            title = R.string.string_about,
            onLeftButtonClick = back ?: {}
        )
        Spacer(modifier = Modifier.height(100.dp))
        // Rotation applies only while the flag is set, so after it clears, the animation's spring
        // back from 360 to 0 is never shown.
        Image(painter = painterResource(id = R.mipmap.ic_logo), contentDescription = null,
            modifier = Modifier
                .size(136.dp)
                .rotate(if (flag) rotateValue else 0f)
                .clip(RoundedCornerShape(20.dp))
                .clickable {
                    // A tap mid-spin leaves the flag true and changes nothing, since the target is
                    // already 360.
                    flag = true
                })
        Spacer(modifier = Modifier.height(56.dp))
        Text(
            text = stringResource(id = R.string.app_name),
            color = Color.Green,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(10.dp))
        // With the default argument this reads "V1.0.0-20240119".
        Text(
            text = "V${versionInfo}",
            color = Color.Green,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // The weighted spacer takes all leftover height, keeping the content at the top and only
        // the fixed 20 dp gap below.
        Spacer(
            modifier = Modifier
                .weight(1f)
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Preview(showBackground = true)
@Composable
fun AboutScreenPreview() {
    AboutScreen()
}
