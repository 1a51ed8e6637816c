/*
 * Runs one chat screen where the user's messages are saved through UIViewModel and a text reply is
 * requested and shown beneath each one. A Serializable ChatParam opens the screen. initViews reads
 * it and wires the views, the emoji and function pager and KeyboardHelper. It then restores or
 * creates the current group id, saves a one-time welcome message and loads the room history into
 * the adapter. Sends come from the adapter's text callback or the "event_send_msg" bus, and both
 * go through sendMessage, which saves the outgoing message, shows a placeholder reply and fills or
 * removes it when the view model answers. The sending flag is set by the keyboard listener's check
 * step, cleared by sendMessage or a failed check, and reported to KeyboardHelper through
 * isSending.
 */
package com.renlevex.app.activities.chat

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import chatkit.listener.ChatItemListener
import chatkit.model.ImageBounds
import chatkit.model.SendMessageEvent
import chatkit.util.EmojiInputBinder
import chatkit.util.IntentExtrasParser
import chatkit.util.VoicePlayer
import chatkit.widget.KeyboardHelper
import chatkit.widget.MessageMenu
import app.thread.MainThreadRunner
import app.log.LogController
import app.common.JsonUtils
import app.common.KvStore
import app.config.UserManager
import app.network.ServerConfig
import com.priveria.app.R
import com.hjq.bar.TitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnotix.chatui.adapter.CommonFragmentPagerAdapter
import com.calnotix.chatui.adapter.v2.SampleChatAdapter
import com.calnotix.chatui.enity.LinkModel
import com.calnotix.chatui.enity.MessageInfo
import com.calnotix.chatui.ui.activity.FullImageActivity
import com.calnotix.chatui.ui.fragment.ChatEmotionFragment
import com.calnotix.chatui.ui.fragment.ChatFunctionFragment
import com.calnotix.chatui.widget.NoScrollViewPager
import com.calnotix.chatui.widget.StateButton
import com.renlevex.app.activities.AppBaseActivity
import java.io.File
import java.io.Serializable

class IMActivity: AppBaseActivity() {

    companion object ChatLauncher {

        private const val EXTRA_KEY = "key_data"

        /**
         * Puts the ChatParam into the intent as a Serializable extra under EXTRA_KEY, which
         * initViews reads back. The whole object, including any links list, must stay serializable
         * or writing the extras fails.
         */
        fun launch(mContext: Context, param: ChatParam) {
            mContext.startActivity(Intent(mContext, IMActivity::class.java).putExtra(EXTRA_KEY, param))
        }




        /**
         * Launch arguments for one room. roomId is converted with toLong when messages are built,
         * so it has to be a decimal string such as "42". headerResId becomes the avatar of
         * replies, and links are attached to the welcome message as JSON.
         */
        class ChatParam(

            val roomId: String,
            val title: String,
            val type: Int,
            var headerResId: Int = R.drawable.icon_group_chat,
            var links: ArrayList<LinkModel>? = null

            ) :Serializable {




        }
    }

    /**
     * Set to true when the keyboard listener starts a text check. Set back to false when the check
     * fails, when the quota test blocks a send, or when the reply request completes.
     */
    private var sending = false

    var recyclerView: RecyclerView? = null
    private var editText: EditText? = null
    private var sendButton: StateButton? = null
    var newGroupView: View? = null
    private var viewPager: NoScrollViewPager? = null
    private var inputLayout: RelativeLayout? = null

    private var keyboardHelper: KeyboardHelper? = null

    private var messages: MutableList<MessageInfo> = ArrayList()

    /**
     * The adapter is given the messages list cast to ArrayList; the cast only succeeds because
     * messages starts as an ArrayList.
     */
    private var chatAdapter = SampleChatAdapter(messages as ArrayList<MessageInfo>)

    private var fragments: ArrayList<Fragment>? = null

    private var emotionFragment: ChatEmotionFragment? = null

    private var functionFragment: ChatFunctionFragment? = null

    private var pagerAdapter: CommonFragmentPagerAdapter? = null

    /**
     * Drawable ids chosen per message type in onVoiceClick: playingIconRes is shown while a clip
     * plays and idleIconRes restores the icon afterwards.
     */
    var  playingIconRes=0

    var  idleIconRes=0

    var  playingAnimation: AnimationDrawable?=null // 使用可空类型


    /**
     * The voice icon currently animating, reset to its idle icon before another clip starts.
     */
    private var playingImage: ImageView? = null


    private lateinit var mViewModel: UIViewModel


    /**
     * Key-value store using this activity as context. It holds the per-user AI name, the per-user
     * welcome flag and the last group id for each room and user.
     */
    private val prefs = KvStore(this)

    private val aiNameKey = "KEY_NAME_AI"

    private val sendHelpKey = "KEY_SEND_HELP"


    override fun initData() {
        super.initData()
        // Every load, save, check and send below goes through this one UIViewModel instance.
        mViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(UIViewModel::class.java)
    }


    /**
     * Appends to messages, notifies only the inserted position, then scrolls to the bottom 200 ms
     * later.
     */
    private  fun addMessage(msg: MessageInfo){
        messages.add(msg)
        chatAdapter.notifyItemInserted(messages.size - 1)
        recyclerView?.postDelayed({scrollToBottomDeferred()},200)
    }
    /**
     * Scrolls to the last item whenever the soft keyboard reports a height above zero, so the
     * newest message stays visible; onDestroy removes the listener.
     */
    private fun registerSoftInputListener(){
        window?.let {
            KeyboardUtils.registerSoftInputChangedListener(it) {height ->
                LogController.error(logTag, "registerSoftInputChangedListener---->$height")
                // 键盘弹出后滚动到底部
                if (height > 0) {
                    scrollToBottomDeferred()
                }
            }
        }
    }

    private var chatParam: ChatParam?=null

    private var  headerResId=0

    private fun findViews(){

       // Each lookup is cast to a non-null type, so a layout without these ids fails here. Only
       // bt_new_group is looked up as nullable, though initFragments later asserts it with !!.
       recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
       editText = findViewById<View>(R.id.et_content) as EditText
       sendButton = findViewById<View>(R.id.btn_send) as StateButton
       newGroupView = findViewById<View?>(R.id.bt_new_group)
       inputLayout = findViewById<View>(R.id.rl_bottom) as RelativeLayout
       viewPager = findViewById<View>(R.id.vp_view) as NoScrollViewPager


    }

    override fun getLayoutId() = R.layout.activity_im

    override fun getStatusBarColor(): Int {
        return R.color.xhy_red_dark
    }


    /**
     * Key of the last group id for this room and user; roomId "42" and userId 7 give
     * "key_last_groupId_42_7".
     */
    private fun buildLastGroupKey(): String {
        return "key_last_groupId_${chatParam?.roomId}_${UserManager.instance.userId}"
    }

    /**
     * Key for the AI name per user, e.g. "KEY_NAME_AI_7"; getAiName returns "" when nothing is
     * stored.
     */
    private fun buildAiNameKey(): String {
        return  "${aiNameKey}_${UserManager.instance.userId}"
    }

    private fun getAiName(): String {
        return  prefs.getString(buildAiNameKey())?:""
    }

    /**
     * The welcome flag key holds only the user id. Once sendWelcomeMessage stores it, no room
     * shows the welcome again for that user.
     */
    private fun buildSendHelpKey(): String {
        return  "${sendHelpKey}_${UserManager.instance.userId}"
    }



    override fun initViews() {

        requireLogin()

        // 获取传递过来的对象
        chatParam = intent.getSerializableExtra(EXTRA_KEY) as? ChatParam
        // Without a ChatParam no keys or messages can be built, so the screen shows an error toast
        // and closes before touching any views.
        if (chatParam == null) {
            // 处理错误情况
            showToast("启动参数错误")
            finish()
            return
        }

        initTitleBar(findViewById(R.id.titleBar))

        findViewById<TitleBar>(R.id.titleBar).apply {
            setTitle("抖播助手")
            setLineVisible(false)
        }

        // Takes the param's avatar id, which defaults to icon_group_chat; it is applied to every
        // reply and welcome message.
        headerResId = chatParam?.headerResId?: headerResId

        // findViews must run before initFragments, which hands these views to KeyboardHelper and
        // asserts sendButton and newGroupView with !!.
        findViews()
        initFragments()
        // 处理来自其他页面的消息内容
        handleIntentExtras()

        //监听内容提交
        observeSendEvents()


        // Resumes the stored group for this room, or on first visit creates and stores a new id.
        // Messages sent after reopening therefore join the previous group.
        groupId = prefs.getString(buildLastGroupKey())?:""

        if(groupId.isEmpty()){

            groupId = createGroupId()
        }

        // The welcome message is saved before the history load is requested, and loadMessages runs
        // in every case.
        checkSendHelp { loadMessages(chatParam!!.roomId) }

        //处理软键盘弹出监听
        registerSoftInputListener()






    }

    private fun loadMessages(roomId: String){

        // The callback rebuilds the shown history through chatAdapter.addItem and refreshes once
        // with notifyDataSetChanged at the end; a null result leaves the list untouched.
        mViewModel.loadMessagesByRoomId(roomId) {

            if (it != null) {
                messages.clear()
                it.forEachIndexed { index, messageInfo ->

                    val isSent = messageInfo.type == 2

                    // A message still at send state 3, the value sendMessage writes before a reply
                    // arrives, gets 4 on load, the value written for a failed send.
                    if (messageInfo.sendState== 3) {
                        messageInfo.sendState = 4
                    }

                    // Type 2 messages get the system icon and type 1 messages the room avatar;
                    // every message gets the same link colour.
                    if (isSent) {
                        messageInfo.headerResId = R.drawable.icon_system

                    }
                    messageInfo.mJsonColor = "#02F7F0"

                    // A type 3 divider goes before the first message and wherever the group id
                    // differs from the previous one. Groups A, A, B produce divider, A, A,
                    // divider, B.
                    val previous = it.getOrNull(index - 1)
                    //同组消息不加
                    if (previous == null || messageInfo.groupId!=previous.groupId){
                        //分割线
                        val divider = MessageInfo().apply {
                            type = 3
                        }
                        chatAdapter.addItem(divider)
                    }
                    if(messageInfo.type==1){
                        messageInfo.headerResId =headerResId
                    }
                    chatAdapter.addItem(messageInfo)




                }


                chatAdapter.notifyDataSetChanged()
                scrollToBottomDeferred() // Scroll to the end of the list
            }

        }
    }

    // 用于存储groupId
    private var groupId = ""


    private fun scrollToBottomDeferred() {
        // Posting to the main handler makes the scroll run after the current call chain returns,
        // once the adapter change has been queued.
        mainHandler.post { scrollToLastItem() }
    }

    private fun scrollToLastItem() {
        recyclerView?.scrollToPosition(chatAdapter.itemCount - 1)
    }


    private val chatListener = object : ChatItemListener {


        override fun onBlankClick(view: View, position: Int) {

        }


        // Passes the tapped view's screen position, size and file path to FullImageActivity, and
        // suppresses the default window transition.
        override fun onImageClick(view: View, position: Int) {
              val imgLocation = IntArray(2)
              view.getLocationOnScreen(imgLocation)

              val imageBounds = ImageBounds()
            imageBounds.setX(imgLocation[0])
            imageBounds.setY(imgLocation[1])
            imageBounds.setWidth(view.width)
            imageBounds.setHeight(view.height)
            imageBounds.filepath = messages[position].filepath
              startActivity(Intent(this@IMActivity, FullImageActivity::class.java).putExtra(FullImageActivity.EXTRA_BOUNDS, imageBounds))
              overridePendingTransition(0, 0)
        }

        override fun onSendText(view: View?, content: String?) {
            // Null or empty text is ignored. Otherwise a text message enters the same sendMessage
            // path as bus events, with isSendFail false.
            if (!content.isNullOrEmpty()) {
                val msg = MessageInfo()
                msg.content = content
                msg.fileType = "text";
                sendMessage(SendMessageEvent(msg,false))

            }


        }



        override fun onMenuAtItem(view: View, position: Int) {
            // The item, avatar, content and bubble menus all open the same MessageMenu for that
            // message with offsets 1 and 0.
            MessageMenu(view.context,messages[position]).show(view, 1, 0)
        }


        // The authority "com.chatui.fileprovider" must match a provider in the manifest whose
        // paths cover the file, otherwise getUriForFile throws. Read access is granted on Android
        // N and later, and the message's mime type selects the viewer.
        override fun onFileClick(view: View, position: Int) {
            val msg = messages[position]
            val viewIntent = Intent(Intent.ACTION_VIEW).also {
                it.addCategory(Intent.CATEGORY_DEFAULT)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val realPath = msg.filepath;
                val file = File(realPath)

                val androidNAboveUri = FileProvider.getUriForFile(this@IMActivity, "com.chatui.fileprovider",file );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                it.setDataAndType(androidNAboveUri, msg.mimeType)


            }
            startActivity(viewIntent)


        }

        override fun onVoiceClick(imageView: ImageView, position: Int) {

            // Only one voice icon animates at a time. The previous icon is reset, icons are picked
            // by type (2 sender, 1 receiver), and the playing drawable must be an
            // AnimationDrawable or the cast throws.
            if (playingImage != null) {
                playingImage?.setImageResource(idleIconRes)
                playingImage=null
            }
            when (messages[position].type) {
                2 -> {
                    playingIconRes=R.drawable.anim_play_sender; idleIconRes=R.drawable.v6
                }
                1 -> {
                    playingIconRes=R.drawable.anim_play_receiver; idleIconRes=R.drawable.v3
                }
            }
            playingImage=imageView
              playingImage?.setImageResource(playingIconRes)
            playingAnimation = imageView.drawable as AnimationDrawable
            playingAnimation?.start()


            val filepath = messages[position].filepath

           // When playback ends, the callback sets whatever view playingImage holds at that moment
           // back to the current idleIconRes.
           VoicePlayer.play(filepath) {
                playingImage?.setImageResource(idleIconRes)
            }

        }

        override fun onMenuAtAvatar(view: View, position: Int) {
            MessageMenu(view.context,messages[position]).show(view, 1, 0)
        }

        override fun onMenuAtContent(view: View, position: Int) {
            MessageMenu(view.context,messages[position]).show(view, 1, 0)
        }

        override fun onMenuAtBubble(view: View, position: Int) {
            MessageMenu(view.context,messages[position]).show(view, 1, 0)
        }

        override fun onHeaderClick(position: Int) {
            //处理头像被点击之后的回调

            Toast.makeText(this@IMActivity, "onHeaderClick", Toast.LENGTH_SHORT).show()

        }





    }


    private fun handleIntentExtras() {
        // Returns early when the intent has no extras; otherwise hands them and the intent MIME
        // type to IntentExtrasParser.
        val extras = intent.extras ?: return
        IntentExtrasParser.parse(extras, intent.type,this)

    }

    private fun isSendHelpShown(): Boolean {

       return  prefs.getBoolean(buildSendHelpKey(), false)

    }

    private fun initFragments() {
        // Builds the emoji and function pages for the pager, starting on the emoji page, then
        // passes the input views to KeyboardHelper and calls setup before setListener.
        fragments = ArrayList()


        emotionFragment = ChatEmotionFragment()
        fragments?.add(emotionFragment!!)
        functionFragment = ChatFunctionFragment()
        fragments?.add(functionFragment!!)
        pagerAdapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments)
        viewPager?.adapter = pagerAdapter
        viewPager?.currentItem = 0
        keyboardHelper = KeyboardHelper.create(this).apply {

            setInputLayout(inputLayout)

            setRecyclerView(recyclerView)

            setEditText(editText)

            setSendButton(sendButton!!)

            setNewGroupView(newGroupView!!)

            setup()

            setListener(object : KeyboardHelper.Listener {
                override fun onSendHelp() {
                    // A new group stores a fresh group id and appends a divider, so later messages
                    // are separated both now and after a reload.
                    groupId = createGroupId()
                    addMessage(MessageInfo().apply {
                        type=3
                    })
                }

                override fun isSending(): Boolean {
                    return sending
                }

                override fun checkText(
                    content: String?,
                    resultCallback: KeyboardHelper.ResultCallback?
                ) {
                    // On the default code the callback is told to proceed and sending stays set
                    // until sendMessage finishes. A token-expired code returns the message to the
                    // callback with its last flag true; any other code only shows a toast.
                    showWaitDialog("违禁词检查中...",false)
                    sending=true

                    mViewModel.checkMsg(this@IMActivity, content ?: ""){result ,msg ->
                        dismissLoading()
                        if(result == ServerConfig.defaultCode){
                            resultCallback?.onResult(true ,"" ,false)
                        }else{
                            sending=false
                            if(result == ServerConfig.tokenExpiredCode){
                                resultCallback?.onResult(false ,msg ,true)
                            }else{
                                showToast(msg)
                            }
                        }
                    }

                }

            })

        }

        EmojiInputBinder.create(this).bind(editText)

        //消息列表项
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@IMActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }


        recyclerView?.adapter = chatAdapter

        // Starting or stopping a scroll cancels pending typing updates. Dragging also disables and
        // hides the panels, and going idle redraws every row.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        chatAdapter.typingHandler?.removeCallbacksAndMessages(null)
                        chatAdapter.notifyDataSetChanged()
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        chatAdapter.typingHandler?.removeCallbacksAndMessages(null)
                        keyboardHelper?.setPanelEnabled(false)
                        keyboardHelper?.hidePanels()
                    }

                    else -> {}
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })


        chatAdapter.setListener(chatListener)

    }


    private fun createGroupId():String{

        // 生成新的groupId

        val key = buildLastGroupKey()

        // New ids are "A_" plus the current time in milliseconds, e.g. "A_1700000000000", and are
        // stored for this room and user before being returned.
        val newGroupId = "A_${System.currentTimeMillis()}"

        prefs.put(key, newGroupId)

        return  newGroupId
    }


    private fun observeSendEvents(){
        // Observed with this activity as lifecycle owner, so bus events reach sendMessage only
        // while the activity is alive.
        LiveEventBus
            .get("event_send_msg", SendMessageEvent::class.java)
            .observe(this) { msg ->
               sendMessage(msg)

            }
    }


    /**
     * 发送消息处理
     */

    private fun sendMessage(event: SendMessageEvent) {

        // 处理发送事件
        val message = event.message

        // roomId is parsed with toLong, so a non-numeric room id throws NumberFormatException
        // here.
        chatParam?.let { param ->
            message.roomId = param.roomId.toLong()

            message.roomTitle = param.title

        }

        // 设置groupId

        message.groupId = groupId

        message.headerResId = R.drawable.icon_system

        message.type = 2

        // The outgoing message is saved and shown at once, with state 4 when the event already
        // reports a failure and 3 otherwise.
        message.sendState = if (event.isSendFail) 4 else 3

        mViewModel.saveMessage(message)

        messages.add(message)
        chatAdapter.notifyItemInserted(messages.size - 1)
        scrollToBottomDeferred() // 使用统一的滚动处理

        // Users without paid access who are not at max level get no reply: the message is saved
        // again with state 4 and sending is cleared.
        if(!UserManager.instance.hasPaidAccess() && !UserManager.instance.isMaxLevel()){
            dismissLoading()
            sending=false
            showToast("超过次数，请升级权益")
            message.sendState = 4
            mViewModel.saveMessage(message)
            return
        }

        val reply = MessageInfo()
        val name = getAiName()
        // 此处只是初始化的基本设置

        chatParam?.let {

            reply.roomId = chatParam!!.roomId.toLong()

            reply.roomTitle = chatParam!!.title

        }

        // 设置groupId
        reply.groupId = groupId
        reply.type = 1
        reply.fileType = "text"
        reply.headerResId = headerResId

        // A flagged event gets only a fixed notice saved and shown as the reply, and no request is
        // made.
        if (event.isSendFail) {
            reply.content = "当前输入内容包含违禁词"
            //只保存提示内容
            mViewModel.saveMessage(reply)
            addMessage(reply)
            chatAdapter.notifyDataSetChanged();
            return
        }

        // An empty placeholder reply is shown while the request runs, then filled or removed on
        // completion.
        reply.content = ""
        addMessage(reply)


        mViewModel.sendMsgInfo(message,chatParam!!.type.toString(),groupId,name) { isSuccess, resp ,msg ,isBanWord,_->


            MainThreadRunner.post{
                // On the main thread the outgoing message becomes 5 on success or 4 otherwise. The
                // reply is kept on a banned-word flag or a success with non-empty text; a success
                // with "" removes the placeholder.
                dismissLoading()
                sending=false
                message.sendState = if (isSuccess) 5 else 4
                mViewModel.saveMessage(message)

                var toSave = false

                if(isBanWord){

                    toSave = true

                    reply.content = "当前输出内容包含违禁词"

                }else{

                    if(isSuccess){

                        if(resp.isNotEmpty()){
                            toSave = true

                            reply.content = resp.trim();

                        }
                    }

                }

                if(toSave){

                    mViewModel.saveMessage(reply)

                }else{

                    messages.remove(reply)
                }


                chatAdapter.notifyDataSetChanged()
                recyclerView?.postDelayed({scrollToBottomDeferred()},200)


            }
        }

    }

    /**
     * 处理自动发送欢迎语
     */
    private fun sendWelcomeMessage(content:String) {

        // 处理发送欢迎语
        val msg = MessageInfo()


        // Built like a reply with type 1, the room avatar and the current group. Any passed links
        // are attached as JSON with the link colour, then the message is saved and the per-user
        // flag set.
        chatParam?.let {
            msg.roomId = chatParam!!.roomId.toLong()

            msg.roomTitle = chatParam!!.title

        }


        // 设置groupId
        msg.groupId = groupId
        msg.type = 1
        msg.fileType = "text"
        msg.headerResId = headerResId
        msg.content = "您好，我是您的智能助理，有任何问题都可以问我哦~"
        if (chatParam?.links != null) {
            msg.mJson = JsonUtils.getGson().toJson(chatParam?.links)
            msg.mJsonColor = "#02F7F0"
        }

        mViewModel.saveMessage(msg)

        prefs.put(buildSendHelpKey(), true)


    }


    override fun onBackPressed() {
        // KeyboardHelper gets the first chance to handle back; the activity handles it only when
        // the helper does not return true.
        if (keyboardHelper?.consumeBackPress() == true) return
        super.onBackPressed()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removes the soft-input listener registered in initViews.
        unregisterSoftInputListener()
    }

    /**
     * 检查是否显示欢迎语
     */
    private fun checkSendHelp( callBack: () -> Unit ){
        // Saves the welcome only while the per-user flag is unset, then always runs the callback.
        if(!isSendHelpShown()){
            sendWelcomeMessage("")
        }
        callBack.invoke()
    }
    private  fun  unregisterSoftInputListener(){
        window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
    }
}
