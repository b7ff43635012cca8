/*
 * Extension properties on View that find the friends list screen's widgets by id under the
 * receiver. Nothing is cached, so every property read repeats the findViewById lookup on that
 * view's subtree.
 */
package kotlinx.android.synthetic.main.friends_list.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pellalix.budget.R

val View.friendsList: RecyclerView get() = findViewById(R.id.friendsList)

val View.addFriendButton: TextView get() = findViewById(R.id.addFriendButton)

val View.placeholderAddFriendButton: TextView get() = findViewById(R.id.placeholderAddFriendButton)

val View.emptyListPlaceholder: LinearLayout get() = findViewById(R.id.emptyListPlaceholder)

val View.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
