package lock.library.model

import lock.library.widget.SlideFrame

/**
 * How a slide-to-close screen follows the finger: [edgeDirect] holds the directions the content may
 * be pushed ([SlideFrame.EDGE_LEFT], [SlideFrame.EDGE_RIGHT], [SlideFrame.EDGE_TOP],
 * [SlideFrame.EDGE_BOTTOM] or'ed), [edgeOnly] limits drags to ones starting at the screen's edge,
 * [distanceForRelease] is the part of the screen past which a release closes it, and [minVelocity]
 * (px/s) the fling speed that closes it whatever the distance. [sensitivity] scales how early a
 * move counts as a drag.
 */
class SlideConfig private constructor(
    val sensitivity: Float,
    val edgeDirect: Int,
    val edgeOnly: Boolean,
    val distanceForRelease: Float,
    val minVelocity: Int,
    val listener: SlideFrame.OnFrameSlideListener?
) {
    class Builder {
        private var sensitivity = 1f
        private var edgeDirect = SlideFrame.EDGE_LEFT
        private var edgeOnly = false
        private var distanceForRelease = 0.25f
        private var minVelocity = 2000
        private var listener: SlideFrame.OnFrameSlideListener? = null

        fun setSensitivity(sensitivity: Float) = apply { this.sensitivity = sensitivity }
        fun setEdgeDirect(edgeDirect: Int) = apply { this.edgeDirect = edgeDirect }
        fun setEdgeOnly(edgeOnly: Boolean) = apply { this.edgeOnly = edgeOnly }
        fun setDistanceForRelease(distance: Float) = apply { this.distanceForRelease = distance }
        fun setMinVelocity(velocity: Int) = apply { this.minVelocity = velocity }
        fun setOnFrameSlideListener(listener: SlideFrame.OnFrameSlideListener) = apply { this.listener = listener }

        fun build() = SlideConfig(sensitivity, edgeDirect, edgeOnly, distanceForRelease, minVelocity, listener)
    }
}
