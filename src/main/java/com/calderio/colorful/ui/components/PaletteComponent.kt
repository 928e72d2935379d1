/*
 * Draws a circular colour picker whose ring is a sweep gradient between the two colours of a
 * PaletteMode, plus a round image button that switches between the CCT and W modes. Touches on the
 * ring move a ring-shaped marker, clamped to the rim, and turn the touch angle into a 0..1
 * percentage. That percentage tints the outer circle through getColorAtAngle and goes to the
 * caller through onProgressChange. The previews hold a mode in local state so that a click on the
 * button flips it.
 */
package com.calderio.colorful.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.atan2

/**
 * Draws the picker and reports the touch-derived percentage on every pointer event while a gesture
 * runs.
 */
@Composable
fun CCTPaletteComponent(
    modifier: Modifier = Modifier,
    mode: PaletteMode = PaletteMode.CCT,
    onProgressChange: (Float) -> Unit = {}
) {
    // Changed only by the gesture handler. It starts at 0, which matches the marker's starting
    // point on the right of the centre, where the angle is 0.
    var percentage by remember {
        mutableFloatStateOf(0.0f)
    }

    // 当前选择位置对应的渐变颜色
    val color = getColorAtAngle(mode.getColor().first, mode.getColor().second, percentage)

    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(color)
            .padding(5.dp),
        contentAlignment = Alignment.Center
    ) {
        // 圆的大小
        val boxSize = 250.dp
        // 小圆的大小
        val circleSize = 5.dp

        // 像素单位转换
        val boxSizePx = LocalDensity.current.run { boxSize.toPx() }
        // Both pixel sizes follow the current density, so all touch maths below is in the inner
        // Box's pixel coordinates.
        val circleSizePx = LocalDensity.current.run { circleSize.toPx() }

        // Remembered without keys, so the centre is computed once. It is the reference point for
        // every touch offset and angle.
        var circleOffset by remember {
            // 大圆的圆心
            mutableStateOf(Offset(boxSizePx / 2, boxSizePx / 2))
        }

        // With boxSizePx 500 and circleSizePx 10, the marker starts at (480, 250).
        var offset by remember {
            // 指示点初始位于大圆右侧
            mutableStateOf(Offset(boxSizePx - circleSizePx * 2, boxSizePx / 2))
        }

        /*开启手势监听与手势回调*/
        Box(
            modifier = Modifier
                .size(boxSize)
                .clip(CircleShape)
                .drawBehind {
                    // Half the smaller side is both the radius and the centre coordinate. This
                    // fills the whole clipped square with the gradient.
                    val center = this.size.minDimension / 2
                    drawCircle(
                        brush = Brush.sweepGradient(
                            colors = listOf(mode.getColor().first, mode.getColor().second),
                            center = Offset(center, center)
                        ),
                        radius = center,
                        center = Offset(center, center)
                    )
                }
                // 手势监听回调
                .pointerInput(Unit) {
                    // 逐个处理触控手势，直到按下事件被消费
                    awaitEachGesture {
                        // Each gesture starts at a press. The loop then handles every later event,
                        // using only the first pointer.
                        val down = awaitFirstDown()
                        do {
                            // atan2 returns -π..π with y pointing down. The modulo steps move it
                            // into 0..2π, so -π/2 becomes 3π/2. The percentage is then angle·π/20,
                            // so π gives about 0.49.
                            val event = awaitPointerEvent()
                            // Touches inside the radius place the marker at the finger. Outside,
                            // the offset is scaled onto the rim: with radius 250 and an offset of
                            // (300, 400), which is 500 long, the marker goes to centre + (150,
                            // 200).
                            val changes = event.changes
                            /*触点相对于大圆圆心的偏移*/
                            val tempOffset = changes[0].position - circleOffset

                            /*
                            * 下面需要去判断手指移动之后，圆圈应该显示的位置与颜色，如果圆圈移出来指定位置，
                            * 则强制重置圆圈位置为大圆的边框上，如果没有则修改圆圈位置
                            * */

                            /*判断触点相对于大圆中心点的距离如果小于整个大圆半径，
                            * 则说明还在范围内，更新圆圈的位置
                            * */
                            if (tempOffset.getDistance() < boxSizePx / 2) {
                                // 将其移动到新位置
                                offset = changes[0].position
                            } else {
                                /* 按比例缩放到大圆半径上 */
                                val scaledOffset = tempOffset / (tempOffset.getDistance() / (boxSizePx / 2))
                                /* 加上中心位置 */
                                offset = circleOffset + scaledOffset
                            }

                            //取正负pi之间的值，求得触控圆点的角度，由正负pi转2pi
                            val angle: Float = (atan2(tempOffset.y, tempOffset.x) % (2 * PI).toFloat() + (2 * PI).toFloat()) % (2 * PI).toFloat()
                            // 将角度转换到选择器中
                            percentage = (angle / 2 * PI.toFloat() / 10).coerceIn(0f, 1f)

                            /*更新好圆圈的位置后，则需要回调父控件当前手势移动到了那个色温渐变颜色上*/
                            onProgressChange(percentage)
                        } while (!down.isConsumed)
                    }
                }
        ) {
            /*构建一个Canvas往手指触控的地方，绘制指示点的位置*/
            Canvas(
                modifier = Modifier.size(circleSize)
            ) {
                // The Canvas sits at the Box's top-left corner, its default alignment, so `offset`
                // in Box coordinates lands where the finger is.
                drawCircle(
                    color = Color.Black,
                    radius = 5.dp.toPx(),
                    center = offset,
                    style = Stroke(width = 3.dp.toPx())
                )
            }
        }
    }
}

/**
 * 是选择色温模式或着W模式的视图
 */
@Composable
fun SelectPaletteComponent(
    enabled: Boolean = false,
    mode: PaletteMode = PaletteMode.CCT,
    onModeChange: (PaletteMode) -> Unit = {}
) {
    // When disabled, nothing is emitted at all.
    if (enabled) {
        Image(
            painter = painterResource(id = mode.getNextImage()),
            contentDescription = null,
            modifier = Modifier
                .size(56.dp)
                .padding(10.dp)
                .clip(CircleShape)
                .clickable {
                    // Toggles between the two modes. The `when` needs no else branch, so these two
                    // branches cover every PaletteMode.
                    onModeChange(
                        when (mode) {
                            PaletteMode.CCT -> PaletteMode.W
                            PaletteMode.W -> PaletteMode.CCT
                        }
                    )
                }
        )
    }
}

/*预览合成的色温选择器*/
@Preview
@Composable
fun CCTPaletteComponentPreview() {
    Box(
        modifier = Modifier.fillMaxWidth().background(Color.Transparent),
        contentAlignment = Alignment.Center
    ) {
        // Shows the picker with the W mode's colours.
        CCTPaletteComponent(mode = PaletteMode.W)
    }
}

/*
* 传入色温选择器模式，初始为色温模式
* */
@Preview
@Composable
fun SelectPaletteComponentPreview() {
    /*先给个模式显示色温*/
    var mode by remember {
        // Holding the mode here lets onModeChange feed the new value back into the button.
        mutableStateOf<PaletteMode>(PaletteMode.CCT)
    }
    SelectPaletteComponent(
        mode = mode,
        onModeChange = {
            mode = it
        }
    )
}

/**
 * 按占比在起始颜色与结束颜色之间线性插值RGB分量
 * @param startColor 色温选择器起始颜色
 * @param endColor 色温选择器结束颜色
 * @param fraction 选择圈的占比
 */
@Composable
fun getColorAtAngle(startColor: Color, endColor: Color, fraction: Float): Color {
    // Each channel is interpolated linearly and alpha is left at its default. With red (1,0,0),
    // blue (0,0,1) and a fraction of 0.5, the result is (0.5,0,0.5).
    return Color(
        red = startColor.red + (endColor.red - startColor.red) * fraction,
        green = startColor.green + (endColor.green - startColor.green) * fraction,
        blue = startColor.blue + (endColor.blue - startColor.blue) * fraction
    )
}
