/*
 * Shows the member list of one trip and lets the user add or delete members through dialogs. The
 * state holders created at the top of MemberManagementScreen are the single source of data. The
 * load, add and delete helpers receive these holders and the coroutine scope, and write their
 * results back into them, which recomposes the screen. Separate flags decide which dialog is
 * shown, and the delete confirmation is keyed by the id of the pending member. On a settled trip,
 * add and delete clicks open the settled message instead of their dialogs.
 */
package com.brivatec.tripexp.feature.membermanagement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.ui.components.AppTextField
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.EmptyState
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.MemberAvatar
import com.brivatec.tripexp.ui.components.PrimaryButton
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import kotlinx.coroutines.launch

/**
 * شاشة إدارة أعضاء الرحلة.
 * تعرض قائمة الأعضاء مع إضافة وحذف.
 * عند وجود مصروفات مرتبطة بالعضو يظهر تحذير واضح.
 */
@Composable
fun MemberManagementScreen(
    tripId: Long,
    tripRepository: TripRepository,
    onNavigateBack: () -> Unit
) {
    // The states the add, delete and load helpers write are kept as objects, so they can be passed
    // to them; the screen reads them through the delegated vars.
    val membersState = remember { mutableStateOf<List<TripMember>>(emptyList()) }
    val members by membersState
    // Starts true, so the list and all its actions stay hidden until the first load writes the
    // member and settled states.
    val isLoadingState = remember { mutableStateOf(true) }
    val isLoading by isLoadingState
    // Defaults to false, but that default is never acted on, because nothing that reads it is
    // composed while isLoading is still true.
    val isSettledState = remember { mutableStateOf(false) }
    val isSettled by isSettledState
    val showAddDialogState = remember { mutableStateOf(false) }
    var showAddDialog by showAddDialogState
    // Holds the id of the member awaiting confirmation, and null means no confirmation dialog is
    // shown.
    val showDeleteConfirmState = remember { mutableStateOf<Long?>(null) }
    var showDeleteConfirm by showDeleteConfirmState
    var showSettledMessage by remember { mutableStateOf(false) }
    val showDeleteBlockedMessageState = remember { mutableStateOf(false) }
    var showDeleteBlockedMessage by showDeleteBlockedMessageState
    // Only handed to the delete helper together with the blocked flag. The blocked dialog below
    // shows fixed text and does not read this name.
    val deleteBlockedMemberNameState = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Keyed on tripId, so the load runs once when the screen enters composition and again only if
    // a different trip id is passed in.
    LaunchedEffect(tripId) {
        loadMembers(scope, tripRepository, tripId, isLoadingState, membersState, isSettledState)
    }

    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = "إدارة الأعضاء",
                onNavigateBack = onNavigateBack
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // While loading, the whole body is replaced by the loading indicator, including the
            // bottom add button.
            if (isLoading) {
                LoadingState(modifier = Modifier.fillMaxSize())
            } else {
                // weight(1f) lets the scrolling list take the space left over, which keeps the
                // bottom add button visible under a long list.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
                ) {
                    // Section header
                    // The add action stays shown on a settled trip, where it brings up the
                    // settled message.
                    SectionHeader(
                        title = "الأعضاء (${members.size})",
                        actionLabel = "إضافة",
                        onAction = {
                            if (isSettled) showSettledMessage = true
                            else showAddDialog = true
                        }
                    )

                    // An empty list shows the empty state instead of cards. Its action label is
                    // dropped on a settled trip, and the handler still routes to the settled
                    // message.
                    if (members.isEmpty()) {
                        EmptyState(
                            title = "لا يوجد أعضاء",
                            description = "أضف أول عضو للرحلة",
                            actionLabel = if (!isSettled) "إضافة عضو" else null,
                            onAction = {
                                if (isSettled) showSettledMessage = true
                                else showAddDialog = true
                            }
                        )
                    } else {
                        // Each card gets its delete handler through remember(member), so the
                        // lambda is rebuilt only when that member object changes.
                        members.forEach { member ->
                            val onDeleteClick = remember(member) {
                                {
                                    // isSettled is read through its delegate when the click
                                    // happens, so a remembered lambda still sees the current
                                    // settled value rather than the one at creation.
                                    if (isSettled) showSettledMessage = true
                                    else showDeleteConfirm = member.id
                                }
                            }
                            MemberItem(
                                member = member,
                                onDelete = onDeleteClick
                            )
                        }
                    }
                }

                // زر إضافة عضو في الأسفل
                if (members.isNotEmpty() && !isSettled) {
                    // Shown only when there is at least one member on an open trip. With no
                    // members, the empty state's action takes its place.
                    PrimaryButton(
                        text = "إضافة عضو",
                        onClick = { showAddDialog = true },
                        modifier = Modifier
                            .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md)
                    )
                }
            }
        }
    }

    // رسالة الرحلة المغلقة
    if (showSettledMessage) {
        // Reached from both add and delete clicks on a settled trip. Dismissing it or pressing the
        // button only clears its flag.
        AlertDialog(
            onDismissRequest = { showSettledMessage = false },
            confirmButton = {
                TextButton(onClick = { showSettledMessage = false }) {
                    Text("حسناً")
                }
            },
            title = { Text("لا يمكن إضافة عضو") },
            text = { Text("لا يمكن إضافة عضو أو مصروف إلى رحلة مغلقة. أعد فتح الرحلة أولاً من شاشة بطاقة الرحلة.") }
        )
    }

    if (showAddDialog) {
        // The dialog does not close itself on confirm. It stays on screen until showAddDialog
        // becomes false, and that flag's holder is passed to the add helper.
        AddMemberDialog(
            existingMembers = members,
            onDismiss = { showAddDialog = false },
            onConfirm = { name ->
                scope.launch {
                    // Receives the trimmed name already checked by the dialog, along with the same
                    // holders the initial load uses.
                    addMemberAndReload(
                        tripRepository, tripId, name, showAddDialogState,
                        scope, isLoadingState, membersState, isSettledState
                    )
                }
            }
        )
    }

    // The dialog exists only while an id is pending, and that id is captured, so confirming acts
    // on the member chosen at click time.
    showDeleteConfirm?.let { memberId ->
        val memberName = members.firstOrNull { it.id == memberId }?.name ?: ""
        // If the id is no longer in the list, the shown name is empty and the helper receives a
        // null member.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // A member with expenses or contributions is not removed and the blocked
                        // message shows; the list is reloaded only after a delete, so a refused
                        // member stays on screen.
                        deleteMemberAndReload(
                            tripRepository, memberId, members.firstOrNull { it.id == memberId },
                            deleteBlockedMemberNameState, showDeleteBlockedMessageState,
                            showDeleteConfirmState, scope, tripId,
                            isLoadingState, membersState, isSettledState
                        )
                    }
                }) { Text("حذف") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = null }) { Text("إلغاء") }
            },
            title = { Text("حذف العضو") },
            text = {
                Text(
                    "هل أنت متأكد من حذف العضو \"$memberName\"؟\n" +
                    "سيتم حذف جميع مصروفاته ومساهماته المرتبطة به."
                )
            }
        )
    }

    // رسالة رفض الحذف
    if (showDeleteBlockedMessage) {
        // Shown when the blocked flag is set; its holder is one of those passed to the delete
        // helper. Closing it only clears the flag.
        AlertDialog(
            onDismissRequest = { showDeleteBlockedMessage = false },
            confirmButton = {
                TextButton(onClick = { showDeleteBlockedMessage = false }) {
                    Text("حسناً")
                }
            },
            title = { Text("لا يمكن حذف العضو") },
            text = { Text("لا يمكن حذف العضو لأنه مرتبط بمصروف. أزل العضو من المصروف أو احذف المصروف أولاً.") }
        )
    }
}

/**
 * One card per member, with the avatar and name on the start side and the delete button pushed to
 * the end.
 */
@Composable
private fun MemberItem(
    member: TripMember,
    onDelete: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives the name column all width except the icon button's, so long names
            // never push the delete button off the card.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                MemberAvatar(name = member.name)
                Column {
                    Text(
                        text = member.name,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The note line is skipped when the note is empty, so members without one get
                    // a single-line card.
                    if (member.note.isNotEmpty()) {
                        Text(
                            text = member.note,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            // The click is forwarded unchanged, so whether it opens the confirmation or the
            // settled message is decided by the screen.
            IconButton(onClick = onDelete) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "حذف العضو",
                    tint = MaterialTheme.colorScheme.error
                )
            }
        }
    }
}

/**
 * Validates the typed name locally and calls onConfirm only with a trimmed, non-blank name not
 * already used by another member.
 */
@Composable
private fun AddMemberDialog(
    existingMembers: List<TripMember>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Remembered inside the dialog, so each time the dialog leaves composition and reopens, the
    // field starts empty with no error.
    var name by remember { mutableStateOf("") }
    var nameError by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                val trimmed = name.trim()
                when {
                    // A name of only spaces trims to empty and is rejected here, before the
                    // duplicate check runs.
                    trimmed.isBlank() -> nameError = "يرجى إدخال اسم العضو"
                    // Both sides are trimmed and compared ignoring case, so with an existing
                    // member "Sara ", typing " sara" is rejected as a duplicate.
                    existingMembers.any { it.name.trim().equals(trimmed, ignoreCase = true) } ->
                        nameError = "اسم العضو موجود مسبقاً"
                    else -> onConfirm(trimmed)
                }
            }) { Text("إضافة") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("إلغاء") }
        },
        title = { Text("إضافة عضو جديد") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                // Any edit clears the error, so a message shows only until the user types again.
                AppTextField(
                    value = name,
                    onValueChange = { name = it; nameError = null },
                    label = "اسم العضو",
                    isError = nameError != null,
                    errorMessage = nameError ?: ""
                )
            }
        }
    )
}
