/*
 * Signature screen built in code: a drawing view fills the space above a confirm button, and
 * confirming succeeds only after the pad has been touched. The strokes stay in the view; only
 * RESULT_OK is returned.
 */
package com.draneria.medical.pharmacist.view.activity

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.draneria.utils.show

/** 签名: the user signs with a finger and confirms; the caller gets RESULT_OK. */
@Route(path = "/mine/signatureActivity")
class SignatureActivity : AppCompatActivity() {
    private lateinit var pad: SignaturePad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pad = SignaturePad(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // Height 0 with weight 1 gives the pad all the height the button leaves.
            addView(pad, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(Button(context).apply {
                text = "确认签名"
                setOnClickListener { confirm() }
            })
        })
    }

    private fun confirm() {
        // Until the pad is touched, the prompt is shown and the screen stays open.
        if (!pad.signed) return "请先签名".show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** Draws the finger's strokes. */
    class SignaturePad(context: Context) : View(context) {
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            color = Color.BLACK
        }
        /**
         * Set by the first touch of any kind.
         */
        var signed = false
            private set

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Each ACTION_DOWN starts a new stroke and every other action extends it: down
            // (10,10), move (20,15), up (30,20) draw two segments from (10,10).
            if (event.action == MotionEvent.ACTION_DOWN) path.moveTo(event.x, event.y) else path.lineTo(event.x, event.y)
            signed = true
            invalidate()
            // Returning true keeps the gesture's moves and up coming to this view.
            return true
        }

        override fun onDraw(canvas: Canvas) = canvas.drawPath(path, paint)
    }
}
