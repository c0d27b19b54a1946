/*
 * Drives ScanQrViewModel with codes built like profile QR codes and reads its outputs: alert for
 * navigation, messages for errors, loading, and the follow request sent through
 * ParticipantRepository. A code is Base64 of a ProfileQr's JSON, and a successful follow is not
 * repeated when the same code is scanned again.
 */
package app.scanqr

import android.app.Application
import android.util.Base64
import app.repository.ParticipantRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import directions.ParticipantDestination
import events.tracx.jungfraumarathon.R
import java.util.concurrent.TimeUnit
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.model.ProfileQr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A scanned QR code through ScanQrViewModel and the real ParticipantRepository on Room and a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanQrViewModelTest {
    private val fx = RepositoryFixture()
    private val participants = ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(),
        fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao())
    private val viewModel = ScanQrViewModel(participants, fx.moshi)

    @After
    fun close() = fx.close()

    private fun code(qr: ProfileQr) = String(
        Base64.encode(fx.moshi.adapter(ProfileQr::class.java).toJson(qr).toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)

    @Test
    fun aProfileCodeFollowsItsParticipantWithItsPinOnce_andOpensItsDetail() {
        fx.server.reply(200, """{"id":7,"firstName":"Ann"}""")
        val code = code(ProfileQr("1234", 7L))
        viewModel.onQrCodeScanned(code)
        assertEquals(ParticipantDestination(7L), viewModel.alert.awaitUntil { it != null })
        // The follow happens asynchronously, so the request is polled with a timeout.
        val request = fx.server.requests.poll(5, TimeUnit.SECONDS)!!
        assertEquals("PATCH /participants/7 {\"pincode\":\"1234\"}", "${request.method} ${request.path} ${request.body}")
        assertEquals(listOf(7L), participants.observeFollowing().awaitValue()?.map { it.id })
        assertEquals(false, viewModel.loading.value)

        // The camera keeps reading the same code: it is not followed again.
        viewModel.onQrCodeScanned(code)
        // The short poll finding nothing shows that no second request was sent.
        assertNull(fx.server.requests.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun otherCodesAndRefusedFollowsAreReported() {
        // This is not Base64 of a ProfileQr's JSON, so it is reported as invalid.
        viewModel.onQrCodeScanned("https://example.org/not-a-profile")
        assertEquals(R.string.qr_code_invalid, viewModel.messages.tryReceive().getOrNull())

        // A code without a participant is no participant's either.
        viewModel.onQrCodeScanned(code(ProfileQr(null, -1L)))
        assertEquals(R.string.qr_code_invalid, viewModel.messages.tryReceive().getOrNull())

        fx.server.reply(403, """{"message":"wrong pincode"}""")
        viewModel.onQrCodeScanned(code(ProfileQr("0000", 9L)))
        // Waits until loading is off and lastQrCode is cleared, which is how the refused follow
        // ends, before reading the message.
        viewModel.loading.awaitUntil { it == false && viewModel.lastQrCode == null }
        assertEquals(R.string.qr_code_follow_failed, viewModel.messages.tryReceive().getOrNull())
        // orEmpty treats a null list as empty, so both no stored follow and no list at all pass.
        assertEquals(emptyList<Long>(), participants.observeFollowing().awaitValue().orEmpty().map { it.id })
    }
}
